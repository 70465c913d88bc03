/*
 * Puts a dialog's window into full-screen mode by hiding the navigation bar, then hides the system
 * bars again whenever they reappear. setImmersive() is the only entry point; several dialog
 * classes call it before show() when the screen is not tall.
 */
package com.garvitec.android.camera45.dialog;

import android.app.Dialog;
import android.os.Build;
import android.view.View;

public class DialogHelper {
    // 隐藏系统栏，系统栏重新出现时再次隐藏
    public static void setImmersive(final Dialog dialog) {
        // A null dialog is ignored and nothing is installed.
        if(dialog != null) {
            // The first hide uses only the navigation flag; the listener applies the fuller flag
            // set on the next visibility change.
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    int uiFlags = 0;
                    // IMMERSIVE_STICKY exists only from KitKat (API 19), so older devices get
                    // LOW_PROFILE instead, which dims the system bar icons.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                        uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    } else {
                        uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                        uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    }
                    dialog.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
                }
            });
        }
    }
}
