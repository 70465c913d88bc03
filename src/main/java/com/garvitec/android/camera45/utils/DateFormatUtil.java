/*
 * Static helpers that convert between Unix seconds, epoch milliseconds and formatted date strings,
 * and that read the current year, month and day. Most methods build a new SimpleDateFormat on each
 * call. formatMillis instead shares one compact yyyyMMdd formatter. Parse failures are caught and
 * turned into an empty string, while parseYearMonthDay returns null for text without a hyphen.
 */
package com.garvitec.android.camera45.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateFormatUtil{
    private static SimpleDateFormat DATE_FORMAT_COMPACT = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private static ThreadLocal<SimpleDateFormat> DATE_FORMAT_HOLDER = new ThreadLocal<>();


    /**
     * Calendar.MONTH is zero-based, so January gives 0 and December gives 11. getCurrentDay, by
     * contrast, is 1-based.
     */
    public static int getCurrentMonth(){
        return Calendar.getInstance().get(Calendar.MONTH);
    }
    public static int getCurrentYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }
    public static int getCurrentDay(){
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Parses with the given pattern and divides the epoch milliseconds by 1000, truncating, so
     * 1,500,999 ms returns 1500. Any failure returns an empty string, including a null date or
     * pattern, or a bad pattern.
     */
    public static String dateToUnixSeconds(String dateString,String dateFormat) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            return String.valueOf(sdf.parse(dateString).getTime() / 1000);
        }catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * gc1 is first set to today and then overwritten with the given year, zero-based month and
     * day, keeping the current time of day. gc2 stays at the moment it was created. The
     * millisecond gap is divided by 86,400,000 with truncation and then made absolute, so a
     * 36-hour gap gives 1.
     */
    public static long daysBetween(int year,int mouth,int day){

        GregorianCalendar gc1 = new GregorianCalendar();

        gc1.set(Calendar.YEAR, getCurrentYear());
        gc1.set(Calendar.MONTH, getCurrentMonth());
        gc1.set(Calendar.DAY_OF_MONTH, getCurrentDay());

        GregorianCalendar gc2 = new GregorianCalendar();
        gc1.set(Calendar.YEAR, year);
        gc1.set(Calendar.MONTH, mouth);
        gc1.set(Calendar.DAY_OF_MONTH, day);

        Date date1 = gc1.getTime();

        Date date2 = gc2.getTime();

        long diffms = date1.getTime() - date2.getTime();

        long days = Math.abs(diffms / (24 * 60 * 60 * 1000));

        return days;

    }

    /**
     * Uses the shared static formatter, so the result is the yyyyMMdd day in the device's default
     * time zone.
     */
    public static String formatMillis(long millis) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(millis);
        String date = DATE_FORMAT_COMPACT.format(calendar.getTime());
        return date;
    }


    public static String formatUnixSecondsCompact(long timeSouce) {
        String mPattern = "yyyyMMdd";
        return formatUnixSecondsInternal(timeSouce,mPattern);
    }

    public static String formatUnixSecondsPattern(long timeSouce,String mPattern) {
        return formatUnixSecondsInternal(timeSouce,mPattern);
    }

    /**
     * The input is in Unix seconds, so it is multiplied by 1000 first. For example, 86,400 seconds
     * becomes 86,400,000 ms, one day after the epoch, rendered in the default time zone.
     */
    private static String formatUnixSecondsInternal(long timeSouce,String mPattern) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(timeSouce * 1000);

        Date mDate = calendar.getTime();

        SimpleDateFormat format = new SimpleDateFormat(mPattern);
        return format.format(mDate);
    }



    public static String reformatDate(String dirDate,String mPattern) {
        // Input is parsed as yyyyMMdd with the US locale. Output uses the China locale, so month
        // or weekday names requested by mPattern come out in Chinese. Unparsable input returns an
        // empty string.
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyyMMdd",Locale.US);
        Date oldDate;
        try {
            oldDate = oldFormat.parse(dirDate);
            SimpleDateFormat newFormat = new SimpleDateFormat(mPattern,Locale.CHINA);
            return newFormat.format(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();


            return "";
        }
    }

    /**
     * Expects hyphen-separated year, month and day, and returns them in that order with the month
     * left as written. Fewer than three parts throws ArrayIndexOutOfBoundsException, and a
     * non-numeric part throws NumberFormatException.
     */
    public static List<Integer> parseYearMonthDay(String date) {

        if(date.contains("-")) {
            String dateItems[] = date.split("-");
            List<Integer> items = new ArrayList<Integer>();
            items.add(Integer.parseInt(dateItems[0]));
            items.add(Integer.parseInt(dateItems[1]));
            items.add(Integer.parseInt(dateItems[2]));
            return items;
        }
        return null;
    }

    public static String formatMillisPattern(long millis,String pattern) {

        if(!TextUtils.isEmpty(millis+"")) {

            // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the long
            // is autoboxed and formatted directly.
            SimpleDateFormat format = new SimpleDateFormat(pattern);

            return format.format(millis);
        } else {
            return "00:00";
        }

    }
}
