/*
 * Detects EMUI 3.1 by reading the system property ro.build.version.emui, and on that version with
 * Android 5.0 or later makes an activity's status bar translucent. getEmuiVersion reads the
 * property through reflection, and isEmui3 compares the result.
 */
package com.garvitec.android.camera45.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EmuiUtils {

    /**
     * 在 EMUI 3.1 上设置透明状态栏
     */
    public static void applyTranslucentStatus(Activity activity) {
        if (isEmui3() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Only the exact string EmotionUI_3.1 counts. Other versions such as EmotionUI_3.0, and the
     * empty string from a failed lookup, give false.
     */
    public static boolean isEmui3() {
        if ("EmotionUI_3.1".equals(getEmuiVersion())) {
            return true;
        } else {
            return false;
        }
    }

    private static String getEmuiVersion() {
        try {
            // SystemProperties is not in the public SDK, so it is found by name and its static
            // get(String) is called reflectively; invoke ignores the receiver for a static method.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            String emuiVersion = (String) method.invoke(clz, "ro.build.version.emui");
            return emuiVersion;
        } catch (ClassNotFoundException e) {
            GeoLogUtil.logDebug("45camera", e.getLocalizedMessage());
        } catch (NoSuchMethodException e) {
            GeoLogUtil.logDebug("45camera", e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            GeoLogUtil.logDebug("45camera", e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            GeoLogUtil.logDebug("45camera", e.getLocalizedMessage());
        } catch (Exception e) {
            GeoLogUtil.logDebug("45camera", e.getLocalizedMessage());
        }
        // Every failure is logged and turned into an empty string, so callers never see an
        // exception from the lookup.
        return "";
    }

}
