/*
 * Copies a string map into a TreeMap ordered by MapKeyComparator, and returns null instead of an
 * empty map for null or empty input.
 */
package com.renmefen.liveapi.http;

import com.renmefen.liveapi.manage.MapKeyComparator;

import java.util.Map;
import java.util.TreeMap;

public class SortUtil {
    /**
     * 使用 Map按key进行排序，空 Map 返回 null
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(map);

        return sortMap;
    }

}
