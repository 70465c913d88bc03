/*
 * Static helpers for directory creation, JVM memory figures in kilobytes and device identifiers
 * read through the MainApp instance.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garvitec.android.camera45.MainApp;

import java.io.File;

public class SystemInfo {

    /**
     * 创建一个文件夹
     * @param path 文件夹路径
     */
    public static boolean createDirectory(String path) {
        File appDir = new File(path);
        // Returns true only when the directory was just created; an existing path or a failed
        // mkdir gives false, and parent directories are not created.
        if (!appDir.exists()) {
            try {
                return appDir.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static long getMaxMemoryKb() {
        // Integer division by 1024, so any remainder is dropped.
        return Runtime.getRuntime().maxMemory() / 1024;
    }

    public static long getFreeMemoryKb() {
        return Runtime.getRuntime().freeMemory() / 1024;
    }

    public static long getTotalMemoryKb() {
        return Runtime.getRuntime().totalMemory() / 1024;
    }

    public static String getDeviceId2() {
        TelephonyManager telephonyManager = (TelephonyManager) MainApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public static String getAndroidId(){
        // Returns the ANDROID_ID setting through MainApp's content resolver.
        return Settings.System.getString(MainApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
