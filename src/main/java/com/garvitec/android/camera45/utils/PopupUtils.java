/*
 * Shows a popup centered over an activity's content view and puts the popup's content into
 * immersive fullscreen, with focusability off during the show and back on afterwards.
 */
package com.garvitec.android.camera45.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗管理
 *
 */
public class PopupUtils {

    /**
     * 在Activity的根视图上将弹窗居中显示，并全屏显示内容
     *
     * @param activity 上下文
     * @param popup    要造作的弹窗
     */
    public static void showPopupCentered(Activity activity, PopupWindow popup) {
        popup.setFocusable(false); // 先取消焦点
        popup.update();
        // 将弹窗居中显示
        View rootView = activity.findViewById(android.R.id.content);
        // android.R.id.content is the activity's content root, so CENTER with offsets 0,0 places
        // the popup in its middle.
        popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        setFullscreen(popup.getContentView()); // 手动实现全屏
        popup.setFocusable(true);
        popup.update(); // 恢复焦点
    }

    /**
     * 强制全屏显示。
     *
     * @param view 要设置的视图
     */
    public static void setFullscreen(View view) {
        // IMMERSIVE_STICKY exists from KitKat on; older versions leave the view unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The STABLE and LAYOUT flags lay content out as if the bars were hidden,
            // HIDE_NAVIGATION and FULLSCREEN hide them, and STICKY lets bars swiped into view hide
            // again.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
