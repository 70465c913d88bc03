package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * The cache directory that holds the avatar pictures, named "<user id>.jpg".
 */
public class CacheDirUtils {

    public static String getCacheDir(Context context) {
        String dir = AppConstants.getCacheDir(context);
        new File(dir).mkdirs();
        return dir;
    }

    /** Writes bitmap as getCacheDir + name + ".jpg"; name starts with "/". */
    public static void saveToCacheDir(Context context, Bitmap bitmap, String name) {
        try {
            FileUtils.saveBitmap(bitmap, getCacheDir(context) + name + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
