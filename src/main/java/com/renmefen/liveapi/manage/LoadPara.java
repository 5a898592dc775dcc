package com.renmefen.liveapi.manage;

import android.content.Context;

import java.io.File;

public class LoadPara {
    private static final String LIB = "renmefen";
    private static final String LIB_NAME = "libhivision.so";
    private static LoadPara mInstance;

    /**
     * Loads libhivision.so from the app's files directory first. If that cannot be linked, it
     * falls back to the library packaged under the name "renmefen".
     */
    public void init(Context context) {
        String path = context.getFilesDir() + File.separator + LIB_NAME;
        try {
            System.load(path);
        } catch (UnsatisfiedLinkError e) {
            System.loadLibrary(LIB);
        }
    }

    public static LoadPara getInstance() {
        if (mInstance == null) {
            mInstance = new LoadPara();
        }
        return mInstance;
    }

    private LoadPara() {

    }

    public native String apiCall(String content, int Type);

    public native String getParam1();

    public native String getParam2();

    public native boolean nativeinit(Context context);
}
