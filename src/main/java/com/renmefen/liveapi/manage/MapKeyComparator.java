/*
 * Case-sensitive, so "B" sorts before "a"; a null key throws NullPointerException.
 */
package com.renmefen.liveapi.manage;

import java.util.Comparator;

/**
 * Orders map keys in natural string order.
 */
public class MapKeyComparator implements Comparator<String> {
    @Override
    public int compare(String str1, String str2) {
        return str1.compareTo(str2);
    }
}
