/*
 * Parses a JSON string into an instance of the given class with a default Gson.
 */
package com.garvitec.android.camera45.utils;

import com.google.gson.Gson;

public class GsonUtils {


    public static <T> T fromJson(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }
}
