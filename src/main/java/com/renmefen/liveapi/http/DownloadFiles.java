/*
 * Downloads a file over its own plain OkHttp client, which has no disk cache or interceptors. It
 * writes to a temporary path first, so the destination never holds a partial download.
 */
package com.renmefen.liveapi.http;

import com.renmefen.liveapi.utils.FileUtil;
import com.renmefen.liveapi.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFiles {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static String getFileName(String path) {
        // Returns the text after the last '/': "a/b/lib.so" gives "lib.so". A path with no '/' is
        // returned whole, because lastIndexOf gives -1 and the substring starts at 0.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Downloads url to tmpPath, then moves it to destPath. Returns the dest file, or null on failure.
     */
    public static File downfile(String url, String tmpPath, String destPath) {
        File tmp = new File(tmpPath);
        File dest = new File(destPath);
        tmp.getParentFile().mkdirs();
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                LogUtils.e("download " + url + ": http " + response.code());
                return null;
            }
            // A failure while copying throws to the catch below, so the temp file is deleted and
            // dest is left as it was.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                FileUtil.copy(in, out);
            }
            // The old destination is removed first because File.renameTo may fail when the target
            // exists. If the move still fails, the old file is already gone and the temp file is
            // deleted below.
            dest.delete();
            if (tmp.renameTo(dest)) {
                return dest;
            }
            LogUtils.e("move " + tmpPath + " to " + destPath + " failed");
        } catch (Exception e) {
            LogUtils.e("download " + url + " failed: " + e);
        }
        tmp.delete();
        return null;
    }
}
