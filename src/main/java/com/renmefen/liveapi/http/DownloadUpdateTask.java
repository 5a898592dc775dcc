/*
 * Updates the library files listed in an OtaBean, each stored in the app's private files directory
 * under its entry name. Entries whose app_id is neither this package nor "default" are skipped. An
 * entry is downloaded only when its software version differs from the one saved in SPUtil under
 * its name, and its target and tmp paths must both resolve inside the files directory. Each
 * download tries the main URL and then the backup URL. A successful download saves the new
 * version, so an unchanged entry is skipped on later runs. Like DownloadTask, the result goes to
 * the Handler as arg1 1 or 0 under the caller's what code.
 */
package com.renmefen.liveapi.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renmefen.liveapi.bean.Ota;
import com.renmefen.liveapi.bean.OtaBean;
import com.renmefen.liveapi.utils.LogUtils;
import com.renmefen.liveapi.utils.SPUtil;

import java.io.File;
import java.io.IOException;

/**
 * <pre>
 *     desc  : so包更新
 * </pre>
 */
public class DownloadUpdateTask extends AsyncTask<String, Integer, String> {

    private Context mContext;
    private OtaBean mUpdate;
    private Handler mHandler;
    private int mWhat;

    private String tmp = "tmp/";

    public DownloadUpdateTask(Context context, OtaBean update, int what, Handler handler) {
        mContext = context;
        mUpdate = update;
        mHandler = handler;
        mWhat = what;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays true unless the bean or its list is null or a download fails, so an empty list, or
        // one where every entry is skipped, reports success.
        boolean isSucceed = true;
        File file;
        String dir;
        if (mUpdate == null || mUpdate.getApk() == null) {
            isSucceed = false;
        } else {
            dir = mContext.getFilesDir() + File.separator;
            for (Ota ota : mUpdate.getApk()) {
                String app_id = ota.getApp_id();
                //不符合app_id直接略过
                if (mContext.getPackageName().equalsIgnoreCase(app_id) || "default".equalsIgnoreCase(app_id)) {
                } else {
                    LogUtils.d("so app:" + ota.getApp_id() + " app id:" + mContext.getPackageName());
                    continue;
                }
                // The "" default means a name never saved before differs from any non-empty
                // version and is therefore downloaded.
                String gVersion = (String) SPUtil.get(mContext, ota.getName(), "");

                String version = ota.getSoftware_version();
                if (!TextUtils.isEmpty(version) && !version.equals(gVersion)) {
                    // Both the final path and the tmp path are checked, so a name such as "../x"
                    // that resolves outside the files directory is skipped without counting as a
                    // failure.
                    if (!isInsideDir(mContext.getFilesDir(), dir + ota.getName())
                            || !isInsideDir(mContext.getFilesDir(), dir + tmp + ota.getName())) {
                        LogUtils.d("so name not allowed:" + ota.getName());
                        continue;
                    }
                    file = DownloadFiles.downfile(ota.getUrl(), dir + tmp + ota.getName(), dir + ota.getName());
                    if (file == null) {
                        file = DownloadFiles.downfile(ota.getUrl_bak(), dir + tmp + ota.getName(), dir + ota.getName());
                    }
                    if (file == null) {
                        isSucceed = false;
                        // The first failed entry ends the loop, so later entries are not attempted
                        // and their saved versions stay unchanged.
                        break;
                    }
                    SPUtil.set(mContext, ota.getName(), ota.getSoftware_version());
                } else {
                    LogUtils.d("version is same, name:%s", ota.getName());
                }
            }
        }

        if (mHandler != null) {
            Message msg = new Message();
            msg.arg1 = isSucceed ? 1 : 0;
            msg.what = mWhat;
            mHandler.sendMessage(msg);
        }
        return null;
    }

    /**
     * Compares canonical paths so that ".." and links are resolved before the prefix test.
     * Appending the separator rejects the base directory itself and sibling folders that share its
     * name as a prefix. An IOException counts as outside.
     */
    private static boolean isInsideDir(File base, String path) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
