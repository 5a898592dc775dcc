/*
 * Stand-in for the third-party P2P client com.forcetech.android.ForceTV, which is not served by any
 * registry. It has only the calls the library makes; each one is logged and nothing else is kept.
 */
package com.forcetech.android;

import android.content.Context;
import android.util.Log;

public class ForceTV {
    private static final String TAG = "ForceTV";

    public static void initForceClient(Context context) {
        Log.d(TAG, "initForceClient (stand-in)");
    }

    public static void loadSo(Context context) {
        Log.d(TAG, "loadSo (stand-in)");
    }

    public static void stopForceClient() {
        Log.d(TAG, "stopForceClient (stand-in)");
    }
}
