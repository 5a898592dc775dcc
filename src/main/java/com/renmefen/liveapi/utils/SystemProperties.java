/*
 * Uses reflection because android.os.SystemProperties is hidden from the public SDK; where that
 * class cannot be found, def is returned.
 */
package com.renmefen.liveapi.utils;

public class SystemProperties {

    /**
     * Reads android.os.SystemProperties by reflection; def when it is unset or cannot be read.
     */
    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
