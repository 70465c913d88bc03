/*
 * Saves a list of strings in the private 45camera preferences as a count under name + "size" and
 * one entry per item under name + index. For name "tags" and ["a", "b"] the keys are tagssize = 2,
 * tags0 = "a" and tags1 = "b". Each put or remove commits on its own, so a list is written in
 * several separate commits.
 */
package com.garvitec.android.camera45.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SharedListUtils {

    private static void putInt(Context context, String name, int value) {
        SharedPreferences sp = context.getSharedPreferences("45camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    private static void putString(Context context, String name, String value) {
        SharedPreferences sp = context.getSharedPreferences(
                "45camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static void putStringList(Context context, String name, List<String> values) {
        if (values == null) return;

        // Old entries are cleared first, so a shorter new list leaves no stale items beyond its
        // size.
        removeStringList(context, name);
        int size = values.size();
        putInt(context, name + "size", size);
        for (int i = 0; i < size; i++) {
            putString(context, name + i, values.get(i));
        }
    }

    private static int getInt2(Context context, String name, int def) {
        SharedPreferences sp = context.getSharedPreferences("45camera", Context.MODE_PRIVATE);
        int result = sp.getInt(name, def);
        return result;
    }

    private static String getString4(Context context, String name, String def) {
        SharedPreferences sp = context.getSharedPreferences(
                "45camera", Context.MODE_PRIVATE);
        String result = sp.getString(name, def);
        return result;
    }

    public static List<String> getStringList(Context context, String name) {
        List<String> result = new ArrayList<String>();
        // A list that was never saved has size 0 and gives an empty list; a missing item comes
        // back as null.
        int size = getInt2(context, name + "size", 0);
        for (int i = 0; i < size; i++) {
            String value = getString4(context, name + i, null);
            result.add(value);
        }
        return result;
    }

    public static void removeStringList(Context context, String name) {
        int size = getInt2(context, name + "size", 0);
        // With no stored size there is nothing to delete, and item keys are left untouched.
        if (size == 0)
            return;
        remove(context, name + "size");
        for (int i = 0; i < size; i++)
            remove(context, name + i);
    }

    public static void remove(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(
                "45camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(name);
        editor.commit();
    }
}
