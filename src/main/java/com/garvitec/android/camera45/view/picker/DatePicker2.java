/*
 * Builds a dialog with year, month and day LoopView wheels whose ranges depend on the current
 * selection. The builder listens to all three wheels. Each pick updates one field, then refresh()
 * clamps year, month and day in that order and refills every wheel, because the month range
 * depends on the year and the day range depends on both. Confirm hands back the selection as
 * {year, month, day} and cancel calls onCancel, each after dismissing the dialog.
 */
package com.garvitec.android.camera45.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garvitec.android.camera45.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Year-month-day wheel dialog. Dates are plain values (month 1-12, day 1-31); the choice stays
 * within the min and max dates and the day within its month.
 */
public class DatePicker2 {

    public interface DatePickerListener {
        void onDateSet(int[] ymd);

        void onCancel();
    }

    public static class DatePickerBuilder implements LoopView.OnItemSelectedListener {
        private final Context context;
        /**
         * These defaults apply when the caller sets nothing; the wheels exist only after build().
         */
        private int selectedYear = 2000, selectedMonth = 1, selectedDay = 1;
        private int minYear = 1900, minMonth = 1, minDay = 1;
        private int maxYear = 2100, maxMonth = 12, maxDay = 31;
        private DatePickerListener listener;
        private LoopView yearView, monthView, dayView;

        public DatePickerBuilder(Context context) {
            this.context = context;
        }

        public DatePickerBuilder setSelectedYear(int year) { selectedYear = year; return this; }
        public DatePickerBuilder setSelectedMonth(int month) { selectedMonth = month; return this; }
        public DatePickerBuilder setSelectedDay(int day) { selectedDay = day; return this; }
        public DatePickerBuilder setMinYear(int year) { minYear = year; return this; }
        public DatePickerBuilder setMinMonth(int month) { minMonth = month; return this; }
        public DatePickerBuilder setMinDay(int day) { minDay = day; return this; }
        public DatePickerBuilder setMaxYear(int year) { maxYear = year; return this; }
        public DatePickerBuilder setMaxMonth(int month) { maxMonth = month; return this; }
        public DatePickerBuilder setMaxDay(int day) { maxDay = day; return this; }

        public DatePickerBuilder setOnDateSetListener(DatePickerListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog build() {
            final Dialog dialog = new Dialog(context, R.style.Theme_customDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
            dialog.setContentView(view);
            yearView = (LoopView) view.findViewById(R.id.pickerYear);
            monthView = (LoopView) view.findViewById(R.id.pickerMonth);
            dayView = (LoopView) view.findViewById(R.id.pickerDay);
            // The builder itself listens to all three wheels and tells them apart by reference in
            // onItemSelected.
            yearView.setListener(this);
            monthView.setListener(this);
            dayView.setListener(this);
            // Clamps the defaults or caller values and fills the wheels before the dialog is
            // shown.
            refresh();
            view.findViewById(R.id.pickerConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) listener.onDateSet(new int[]{selectedYear, selectedMonth, selectedDay});
                }
            });
            view.findViewById(R.id.pickerCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) listener.onCancel();
                }
            });
            return dialog;
        }

        @Override
        public void onItemSelected(LoopView view, int index) {
            // A wheel index is an offset from the first value that wheel lists; for example, index
            // 3 on a year wheel starting at 2010 means 2013.
            if (view == yearView) selectedYear = firstYear() + index;
            else if (view == monthView) selectedMonth = firstMonth() + index;
            else selectedDay = firstDay() + index;
            refresh();
        }

        /** Clamps the selection into range and fills the three wheels to match it. */
        private void refresh() {
            // A maxYear below minYear is treated as minYear, so the year range is never empty.
            selectedYear = clamp(selectedYear, minYear, Math.max(minYear, maxYear));
            selectedMonth = clamp(selectedMonth, firstMonth(), lastMonth());
            // For example, with a minimum date of 2010-05-20 and a pick of 2010-03-01, the month
            // clamps up to 5. Year and month then equal the minimum, so the first day is 20 and
            // day 1 becomes 20.
            selectedDay = clamp(selectedDay, firstDay(), lastDay());
            fill(yearView, firstYear(), Math.max(minYear, maxYear), selectedYear);
            fill(monthView, firstMonth(), lastMonth(), selectedMonth);
            fill(dayView, firstDay(), lastDay(), selectedDay);
        }

        private int firstYear() { return minYear; }
        /**
         * Month limits apply only in the boundary year; every other year lists all 12 months.
         */
        private int firstMonth() { return selectedYear == minYear ? clamp(minMonth, 1, 12) : 1; }
        /**
         * Clamping from firstMonth keeps the last month at or above the first when min and max
         * share a year.
         */
        private int lastMonth() { return selectedYear == maxYear ? clamp(maxMonth, firstMonth(), 12) : 12; }

        private int firstDay() {
            // This compares against the raw minMonth, while firstMonth() clamps it to 1..12.
            return selectedYear == minYear && selectedMonth == minMonth ? clamp(minDay, 1, daysInMonth()) : 1;
        }

        private int lastDay() {
            int days = daysInMonth();
            // Clamping from firstDay keeps the last day at or above the first when min and max
            // fall in the same month.
            return selectedYear == maxYear && selectedMonth == maxMonth ? clamp(maxDay, firstDay(), days) : days;
        }

        private int daysInMonth() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // Calendar months are 0-based, hence the -1. clear() first drops the current time so
            // only the set fields count; for example, February 2020 gives 29.
            calendar.set(selectedYear, selectedMonth - 1, 1);
            return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        private static void fill(LoopView view, int from, int to, int selected) {
            List<String> items = new ArrayList<>();
            for (int i = from; i <= to; i++) items.add(String.valueOf(i));
            view.setItems(items);
            // The wheel position is relative to from; for example, selected 5 with from 5 is
            // position 0.
            view.setCurrentItem(selected - from);
        }

        private static int clamp(int value, int min, int max) {
            return Math.max(min, Math.min(max, value));
        }
    }
}
