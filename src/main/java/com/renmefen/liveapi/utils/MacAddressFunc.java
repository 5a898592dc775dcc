/*
 * Reads hardware addresses of the eth0 and wlan0 interfaces through NetworkInterface; the Context
 * arguments are not used.
 */
package com.renmefen.liveapi.utils;

import android.content.Context;

import java.net.NetworkInterface;

public class MacAddressFunc {

    public static String getMac(Context context) {
        return getMac("eth0");
    }

    public static String getWifiMacAddress(Context context) {
        return getMac("wlan0");
    }

    /**
     * aa:bb:cc:dd:ee:ff of the named interface; empty when there is none.
     */
    private static String getMac(String name) {
        StringBuilder mac = new StringBuilder();
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] address = nif == null ? null : nif.getHardwareAddress();
            if (address != null) {
                for (byte b : address) {
                    // No colon goes before the first byte, so the six bytes 0, 26, 43, 60, 77, 94
                    // give 00:1a:2b:3c:4d:5e.
                    mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
            }
        } catch (Exception e) {
            // An exception is only logged, and the method still returns the text built so far.
            LogUtils.e("mac of " + name + ": " + e);
        }
        return mac.toString();
    }
}
