/*
 * Downloads the group list, decodes it with the auth secret, parses it into a Group held in mBean
 * and filters it with dealGroup before handing the list to the caller. The raw encoded response is
 * stored in the files directory as g_gs, and parse rebuilds and filters mBean again from that
 * file. Network failures are retried on the handler's looper with a delay that grows with the
 * failure count. getInstance returns null until init has run.
 */
package com.renmefen.liveapi.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renmefen.liveapi.R;
import com.renmefen.liveapi.bean.Group;
import com.renmefen.liveapi.bean.GroupEntity;
import com.renmefen.liveapi.http.IHttp;
import com.renmefen.liveapi.http.MyOkHttp;
import com.renmefen.liveapi.inter.IManagerResult;
import com.renmefen.liveapi.utils.FileUtil;
import com.renmefen.liveapi.utils.GsonUtils;
import com.renmefen.liveapi.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载分组
 */
public class GroupManager {

    private static GroupManager ourInstance;
    private String prefix = "g_gs";
    /**
     * Request tag for MyOkHttp, with a random suffix chosen per instance.
     */
    private String HTTPTAG = "G" + Math.random();
    /**
     * Counts failed requests of this instance; the retry delay is its square in seconds.
     */
    private int mErrCount = 0;
    private Context mContext;
    /**
     * Uses the Looper of the thread that called init, which therefore needs one.
     */
    Handler mHandler;
    /**
     * Last parsed and filtered group list, read by getBean; each response replaces it, with null
     * when the response does not parse.
     */
    private Group mBean;

    private GroupManager(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.myLooper());
    }

    public static synchronized GroupManager init(Context context) {
        if (ourInstance == null) {
            ourInstance = new GroupManager(context);
        }

        return ourInstance;
    }

    public Group getBean() {
        return mBean;
    }

    public static GroupManager getInstance() {
        return ourInstance;
    }

    public void download(final String url, final IManagerResult result) {
        MyOkHttp.getInstance().getString(url, AuthManager.getInstance().getAuthParam(), HTTPTAG, new IHttp.HttpResult() {
            @Override
            public void succeed(final Object object) {
                // Decoding runs on a new thread, so downloadOk and failed are called from that
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(object.toString() + " url:" + url);
                        String data = EncryptionManager.decodeInfo(AuthManager.getInstance().getmSecret(), object.toString());
                        mBean = GsonUtils.parseJson(data, Group.class);

                        if (mBean != null && mBean.getData() != null) {
                            dealGroup();
                            // Only the in-memory copy is filtered; the file keeps the full
                            // response, so parse filters it again.
                            String path = mContext.getFilesDir() + File.separator + prefix;
                            FileUtil.write(path, object.toString());
                        }
                        // downloadOk gets the filtered list, or null when the response held no
                        // data; a response that does not decode is reported as a failure.
                        if (result != null && mBean != null) {
                            result.downloadOk(mBean.getData());
                        } else if (result != null) {
                            result.failed(object);
                        }
                    }
                }).start();
            }

            @Override
            public void failed(final Object object) {
                LogUtils.e(object.toString());
                mErrCount++;
                // Example: the second failure waits 4 s before retrying. The caller is told of
                // every failure, so failed can come several times for one download.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        download(url, result);
                    }
                }, mErrCount * mErrCount * 1000);
                if (result != null) {
                    result.failed(object);
                }
            }
        });
    }

    /**
     * Synchronous counterpart of download that reads the g_gs file; dealGroup runs because the
     * stored list is unfiltered.
     */
    public Group parse() {
        String path = mContext.getFilesDir() + File.separator + prefix;
        String content = FileUtil.getFileContent(path);
        String data = EncryptionManager.decodeInfo(AuthManager.getInstance().getmSecret(), content);
        mBean = GsonUtils.parseJson(data, Group.class);
        dealGroup();
        return mBean;
    }

    /**
     * 按show_name只保留匹配的分组; 为"all"时保留名称不含"North"的全部分组
     */
    private void dealGroup() {
        if (mBean != null) {
            // Sorting comes first, so in the show_name case the first match in this order is
            // chosen.
            Collections.sort(mBean.getData());
            String show_name = "all";
            // If the resource class cannot be loaded, the error is swallowed and show_name stays
            // "all".
            try {
                show_name = mContext.getString(R.string.show_name);
            } catch (NoClassDefFoundError e) {

            }
            // "all" is matched ignoring case, but the name checks below are case-sensitive.
            if (!show_name.equalsIgnoreCase("all")) {
                GroupEntity groupEntity = new GroupEntity();
                for (GroupEntity item : mBean.getData()) {
                    LogUtils.d("show_name:" + show_name + " item.name:" + item.getName());
                    if (item.getName().contains(show_name)) {
                        LogUtils.d("find show name:" + show_name);
                        groupEntity.setId(item.getId());
                        groupEntity.setName(item.getName());
                        groupEntity.setBussiness_id(item.getBussiness_id());
                        groupEntity.setChannels_version(item.getChannels_version());
                        break;
                    }
                }
                // With no match the name stays empty and the full sorted list is kept. Example:
                // show_name "News" and groups "A", "B News", "C News" in that order leave only "B
                // News".
                if (!TextUtils.isEmpty(groupEntity.getName())) {
                    LogUtils.d("add info:");
                    mBean.getData().clear();
                    mBean.getData().add(groupEntity);
                }

            } else {
                String except = "North";
                List<GroupEntity> entities = new ArrayList<>();
                for (GroupEntity item : mBean.getData()) {
                    LogUtils.d("except:" + except + " item.name:" + item.getName());
                    if (!item.getName().contains(except)) {
                        // Copies carry only id, name, business id and channels version; any other
                        // fields of the entries are dropped, in both branches.
                        GroupEntity groupEntity = new GroupEntity();
                        LogUtils.d("find show name:" + show_name);
                        groupEntity.setId(item.getId());
                        groupEntity.setName(item.getName());
                        groupEntity.setBussiness_id(item.getBussiness_id());
                        groupEntity.setChannels_version(item.getChannels_version());
                        entities.add(groupEntity);
                    }
                }
                // The list is refilled in place, so callers holding mBean.getData() see the
                // filtered entries.
                mBean.getData().clear();
                mBean.getData().addAll(entities);
            }

        }
    }
}
