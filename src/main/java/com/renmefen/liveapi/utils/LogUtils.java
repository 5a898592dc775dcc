/*
 * Android log wrappers that use the "liveapi" tag.
 */
package com.renmefen.liveapi.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "liveapi";

    /**
     * The message is a format only when args are given, since logged bodies may hold '%'.
     */
    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    /**
     * A call with exactly two Strings picks this overload over the varargs one, so e("x", "y")
     * logs y under tag x instead of formatting.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    private static String format(String msg, Object... args) {
        return args.length == 0 ? msg : String.format(msg, args);
    }
}
