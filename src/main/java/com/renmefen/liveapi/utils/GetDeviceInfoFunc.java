/*
 * Device identity helpers that read Build fields and system properties.
 */
package com.renmefen.liveapi.utils;

import android.os.Build;

public class GetDeviceInfoFunc {

    /**
     * The serial number property in hex; empty when the device offers none.
     */
    public static String getChipIDHex() {
        String serial = SystemProperties.get("ro.serialno", "");
        StringBuilder hex = new StringBuilder();
        // Each byte of the serial, in the default charset, becomes two lowercase hex digits, so
        // "AB" becomes "4142".
        for (byte b : serial.getBytes()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }
}
