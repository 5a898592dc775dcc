/*
 * Fetches an update list as JSON from the given url, parses it into an OtaBean and starts a
 * DownloadUpdateTask with it. The task reports through a main-thread Handler, which only logs the
 * outcome. The singleton keeps the context passed to the first getInstance call.
 */
package com.renmefen.liveapi.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renmefen.liveapi.bean.OtaBean;
import com.renmefen.liveapi.http.DownloadUpdateTask;
import com.renmefen.liveapi.http.IHttp;
import com.renmefen.liveapi.http.MyOkHttp;
import com.renmefen.liveapi.utils.GsonUtils;
import com.renmefen.liveapi.utils.LogUtils;

/**
 * 更新so: 下载更新列表, 交给 DownloadUpdateTask, 记录结果
 */
public class Upgrade {
    private static final String HTTPTAG = "upgrade";
    private static final int WHAT_SO_UPDATE = 1;
    private static Upgrade ourInstance;
    private Context mContext;
    /**
     * Built on the main looper, so handleMessage runs on the main thread; an arg1 of 1 logs
     * succeed and any other value logs failed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d("so update " + (msg.arg1 == 1 ? "succeed" : "failed"));
        }
    };

    private Upgrade(Context context) {
        mContext = context;
    }

    public static synchronized Upgrade getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new Upgrade(context);
        }
        return ourInstance;
    }

    public void update(final String url) {
        // Requests are tagged "upgrade", so cancelAll with that tag stops a pending list fetch.
        MyOkHttp.getInstance().getString(url, HTTPTAG, new IHttp.HttpResult() {
            @Override
            public void succeed(Object object) {
                // GsonUtils returns null when the body cannot be parsed, and that null is what
                // reaches the task.
                OtaBean bean = GsonUtils.parseJson(object.toString(), OtaBean.class);
                new DownloadUpdateTask(mContext, bean, WHAT_SO_UPDATE, mHandler).execute();
            }

            @Override
            public void failed(Object object) {
                LogUtils.e("so update list " + url + ": " + object);
            }
        });
    }
}
