/*
 * Both methods use the private "liveapi" preferences file.
 */
package com.renmefen.liveapi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences typed by the value: Integer values as ints, anything else as strings.
 */
public class SPUtil {
    private static final String NAME = "liveapi";

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            // The type of the default decides how the value is read. A key must be read with the
            // same kind of default it was written with, or SharedPreferences throws
            // ClassCastException.
            return sp.getInt(key, (Integer) defaultValue);
        }
        // A null default becomes the string "null".
        return sp.getString(key, String.valueOf(defaultValue));
    }

    public static void set(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, and get sees the new value at once.
        editor.apply();
    }
}
