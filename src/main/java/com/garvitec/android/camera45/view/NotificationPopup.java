/*
 * Builds a wrap-content popup from R.layout.popup_notification, applies the background, icon and
 * text, and schedules its own dismissal on the content view. The static show methods skip
 * finishing activities and place the banner at the top of the decor view; the int text variants
 * resolve a string resource and delegate to the String ones.
 */
package com.garvitec.android.camera45.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvitec.android.camera45.R;

/**
 * Toast-like banner: an icon (0 for none) and a text on a background, gone after a moment.
 */
public class NotificationPopup extends PopupWindow {
    private static final long SHOW_MILLIS = 2000;

    public NotificationPopup(Activity activity, int iconRes, int textRes, int bgRes) {
        this(activity, iconRes, activity.getString(textRes), bgRes);
    }

    public NotificationPopup(Activity activity, int iconRes, String text, int bgRes) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_notification, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View content = getContentView();
        content.setBackgroundResource(bgRes);
        ImageView icon = (ImageView) content.findViewById(R.id.notificationIcon);
        // An icon of 0 hides the icon view, leaving only the text.
        if (iconRes != 0) icon.setImageResource(iconRes);
        else icon.setVisibility(View.GONE);
        ((TextView) content.findViewById(R.id.notificationText)).setText(text);
        // Scheduled at construction, so the 2000 ms count starts then; the isShowing check skips a
        // popup that was already dismissed.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) dismiss();
            }
        }, SHOW_MILLIS);
    }

    public static void show(Activity activity, int iconRes, int textRes, int bgRes) {
        show(activity, iconRes, activity.getString(textRes), bgRes);
    }

    public static void show(Activity activity, int iconRes, String text, int bgRes) {
        // A finishing activity gets no banner.
        if (activity.isFinishing()) return;
        new NotificationPopup(activity, iconRes, text, bgRes)
                .showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }
}
