/*
 * Stores string values in the app's default shared preferences through one lazily created instance
 * built on the application context.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

    private static PreferenceStore instance;
    private SharedPreferences prefs;

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the static instance holds no activity.
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public PreferenceStore(Context context){
        prefs= PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putValue(String key,String value){
        // apply writes to disk asynchronously.
        prefs.edit().putString(key,value).apply();
    }

    public String getValue(String key){
        // Missing keys give null.
        return prefs.getString(key,null);
    }
}
