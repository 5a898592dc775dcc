/*
 * Singleton holding a context. The first init call's context is kept, and later calls return the
 * same instance and ignore their argument.
 */
package com.renmefen.liveapi.manage;

import android.content.Context;

public class VersionManager {
    private static VersionManager ourInstance;
    private Context mContext;

    private VersionManager(Context context) {
        mContext = context;
    }

    public static synchronized VersionManager init(Context context) {
        if (ourInstance == null) {
            ourInstance = new VersionManager(context);
        }
        return ourInstance;
    }
}
