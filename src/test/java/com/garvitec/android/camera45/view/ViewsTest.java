/*
 * UI tests on a bare Activity under a plain Application instead of the app's own. They check that
 * OnSingleClickListener drops a fast repeat click, and that DatePicker2 clamps the day when the
 * month wheel moves. They also check that ShareDialog builds the share card matching its type and
 * shows only some share buttons.
 */
package com.garvitec.android.camera45.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvitec.android.camera45.R;
import com.garvitec.android.camera45.dialog.ShareDialog;
import com.garvitec.android.camera45.view.picker.DatePicker2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own fully set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void singleClickListenerDropsAQuickSecondClick() {
        // A one-element array lets the anonymous listener change a counter the test can read.
        final int[] clicks = {0};
        View button = new View(activity);
        button.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clicks[0]++;
            }
        });
        button.performClick();
        // Fires immediately after the first click, so it falls inside the suppression window and
        // is dropped.
        button.performClick();
        assertEquals(1, clicks[0]);
        // After 1000 ms the next click is accepted, so the window is no longer than that.
        SystemClock.sleep(1000);
        button.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void datePickerKeepsTheDayWithinTheMonth() throws Exception {
        final int[][] picked = new int[1][];
        // Starts on 31 January 2019, inside a range from 1 January 2000 to 31 December 2019;
        // months are 1-based here.
        Dialog dialog = new DatePicker2.DatePickerBuilder(activity)
                .setSelectedYear(2019).setSelectedMonth(1).setSelectedDay(31)
                .setMinYear(2000).setMinMonth(1).setMinDay(1)
                .setMaxYear(2019).setMaxMonth(12).setMaxDay(31)
                .setOnDateSetListener(new DatePicker2.DatePickerListener() {
                    @Override
                    public void onDateSet(int[] ymd) {
                        picked[0] = ymd;
                    }

                    @Override
                    public void onCancel() {
                    }
                }).build();
        dialog.show();
        // Drag the month wheel up by one row, slowly: January -> February.
        View month = dialog.findViewById(R.id.pickerMonth);
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // The move ends 40 px above the down point, 1000 ms later, and the up follows 1000 ms
        // after that, keeping the drag slow.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, 60, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 60, 0));
        // Gives the wheel time to settle, then runs the work it posted to the main looper before
        // confirming.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.pickerConfirm).performClick();
        // 2019 is not a leap year, so February has 28 days and the selected day 31 is pulled down
        // to 28.
        assertArrayEquals(new int[]{2019, 2, 28}, picked[0]);
    }

    @Test
    public void shareDialogShowsTheCardOfItsType() {
        ShareDialog dialog = new ShareDialog(activity, ShareDialog.TYPE_SEE_WORLD);
        dialog.show();
        // TYPE_SEE_WORLD yields a SeeWorldShareView card.
        assertTrue(dialog.getShareView() instanceof SeeWorldShareView);
        dialog.setUserName("Mia");
        // The name given to the dialog appears in the card's nameText view.
        assertEquals("Mia", ((TextView) dialog.getShareView().findViewById(R.id.nameText)).getText().toString());
        final boolean[] shared = {false};
        dialog.setWeiboClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shared[0] = true;
            }
        });
        View weibo = dialog.findViewById(R.id.shareWeibo);
        assertEquals(View.VISIBLE, weibo.getVisibility());
        // For this type the Weibo button is shown and the QQ button is removed from layout.
        assertEquals(View.GONE, dialog.findViewById(R.id.shareQq).getVisibility());
        weibo.performClick();
        assertTrue(shared[0]);
        // The card exists right after construction; a TYPE_GO_WHERE dialog has a GoWhereShareView
        // without being shown.
        assertTrue(new ShareDialog(activity, ShareDialog.TYPE_GO_WHERE).getShareView() instanceof GoWhereShareView);
    }
}
