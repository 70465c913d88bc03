/*
 * Static access to one private SharedPreferences file for strings and booleans. setAppContext must
 * run before any other call, because every method reads the stored context.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefsUtils {
    private static Context appContext;
	
	public static void setAppContext(Context appContext){
		PrefsUtils.appContext = appContext;
	}
    public static void putString(String key, String value){
    	SharedPreferences prefs = appContext.getSharedPreferences("45CAMERA_SYS", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putString(key, value);
    	// commit writes synchronously on the calling thread, and its success result is dropped.
    	editor.commit();
    }
    
    public static String getString(String key, String defaultValue){
    	SharedPreferences prefs = appContext.getSharedPreferences("45CAMERA_SYS", Context.MODE_PRIVATE);
    	return prefs.getString(key, defaultValue);
    }
    
    public static void putBoolean(String key, boolean value){
    	SharedPreferences prefs = appContext.getSharedPreferences("45CAMERA_SYS", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putBoolean(key, value);
    	editor.commit();
    	// Each boolean write is logged with its value.
    	Log.i("VoiceEnableConf", value+"");
    }
}
