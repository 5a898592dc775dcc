/*
 * Sends a heartbeat GET for one device id with the auth parameters and only logs the reply or the
 * failure; nothing is retried or returned.
 */
package com.renmefen.liveapi.manage;

import com.renmefen.liveapi.http.IHttp;
import com.renmefen.liveapi.http.MyOkHttp;
import com.renmefen.liveapi.utils.Constants;
import com.renmefen.liveapi.utils.LogUtils;

/**
 * 发送心跳包
 */
public class HeartBeatManager {
    private static final  String HTTPTAG = "beat";

    public static void heartbeat(int device_id){
        // The device id is formatted into the HEARTBEAT URL.
        String url = String.format(Constants.URL.HEARTBEAT,device_id);
        MyOkHttp.getInstance().getString(url, AuthManager.getInstance().getAuthParam(), HTTPTAG, new IHttp.HttpResult() {
            @Override
            public void succeed(final Object object) {
                LogUtils.d(object.toString());
            }

            @Override
            public void failed(final Object object) {
                LogUtils.d(object.toString());
            }
        });
    }
}
