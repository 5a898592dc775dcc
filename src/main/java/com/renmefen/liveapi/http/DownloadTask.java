/*
 * Downloads one file in the background, first from the main URL and then from the backup URL if
 * DownloadFiles.downfile returns null. The download is staged under a "tmp" folder beside the
 * target path. When a Handler is supplied, it posts a message whose what is the caller's code and
 * whose arg1 tells whether a file was produced.
 */
package com.renmefen.liveapi.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * <pre>
 *     desc  : 先下载到同级的 tmp 目录，失败时改用备用地址，完成后通知 Handler
 * </pre>
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    private String mUrl;
    private String mFilePath;
    private String mUrlBak;

    private String temp = "/tmp/";

    private Handler mHandler;
    private int mWhat;

    public DownloadTask(String url, String bakUrl, String filePath, int what, Handler handler) {
        mUrl = url;
        mUrlBak = bakUrl;
        mFilePath = filePath;
        mHandler = handler;
        mWhat = what;
    }

    @Override
    protected String doInBackground(String... params) {
        String name = DownloadFiles.getFileName(mFilePath);
        // Staging path is the target's parent folder plus "/tmp/" plus the name from getFileName;
        // for "/a/b/c.so" the folder part is "/a/b/tmp/". A path with no '/' makes substring(0,
        // -1) throw.
        String mTemp = mFilePath.substring(0, mFilePath.lastIndexOf("/")) + temp + name;

        File file = DownloadFiles.downfile(mUrl, mTemp, mFilePath);
        if (file == null) {
            file = DownloadFiles.downfile(mUrlBak, mTemp, mFilePath);
        }

        if (mHandler != null) {
            Message msg = new Message();
            // arg1 is 1 when either attempt returned a File and 0 when both returned null.
            msg.arg1 = file != null ? 1 : 0;
            msg.what = mWhat;
            mHandler.sendMessage(msg);
        }
        return null;
    }
}
