/*
 * One shared Gson for parsing and writing JSON; parse errors are logged and become null instead of
 * exceptions.
 */
package com.renmefen.liveapi.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Returns null for null or unparsable input.
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.e("parse json failed: " + e);
            return null;
        }
    }

    public static String toJson(Object object) {
        // A null object is written as the JSON text null.
        return GSON.toJson(object);
    }
}
