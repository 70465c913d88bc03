package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    /** The installed versionName, "" if the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
