/*
 * toBean ignores both its class and its XML arguments and returns null.
 */
package com.renmefen.dplugin.utils;

public class XStreamUtil {
    public static <T> T toBean(Class<T> t, String resultXML) {
        return null;
    }
}
