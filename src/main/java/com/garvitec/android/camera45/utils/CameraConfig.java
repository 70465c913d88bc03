/*
 * Reads and writes string values in the private CameraConfig preferences file, with an integer
 * reader layered on the string readers. Every method is synchronized on the class and swallows its
 * errors.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class CameraConfig {

    public static synchronized int getInt(Context context, String name, int def) {
        int result = def;
        try {
            // A missing key yields the empty default and a null context yields null; both make
            // parseInt throw, so def is returned.
            String strResult = getString3(context, name);
            result = Integer.parseInt(strResult);
        } catch (Exception ex) {
        }
        return result;
    }

    public static synchronized String getString3(Context context, String name) {
        String result = getString2(context, name, "");
        return result;
    }

    public static synchronized String getString2(Context context, String name,
                                                 String def) {
        // A null context gives null here, not def.
        if (context == null) return null;

        String result = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("CameraConfig",
                    Context.MODE_PRIVATE);
            result = sp.getString(name, def);
        } catch (Exception ex) {
        }
        return result;
    }

    public static synchronized void putString(Context context, String name,
                                              String value) {
        if (context == null || value == null)
            return;
        try {
            SharedPreferences sp = context.getSharedPreferences("CameraConfig",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(name, value);
            // commit writes synchronously before returning.
            editor.commit();
        } catch (Exception ex) {
            Log.e("CameraConfig", ex.toString());
        }
    }

}
