/*
 * Downloads and caches the channel list of every group: one HTTP request per distinct group id,
 * each response decoded with the auth secret, parsed into a ChannelInside, reshaped by transform
 * into a Channel and stored by id in two maps. Raw responses are written to files named g_<id> in
 * the app files directory, and parse rebuilds both maps from those files without the network.
 * Responses are handled on new threads and counted under mLock; when the count equals the number
 * of distinct ids, the caller gets downloadOk with the whole channel map. getInstance returns null
 * until init has run.
 */
package com.renmefen.liveapi.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renmefen.liveapi.bean.Channel;
import com.renmefen.liveapi.bean.ChannelEntity;
import com.renmefen.liveapi.bean.ChannelInside;
import com.renmefen.liveapi.bean.ChannelInsideEntity;
import com.renmefen.liveapi.bean.GroupEntity;
import com.renmefen.liveapi.http.IHttp;
import com.renmefen.liveapi.http.MyOkHttp;
import com.renmefen.liveapi.inter.IManagerResult;
import com.renmefen.liveapi.utils.Constants;
import com.renmefen.liveapi.utils.FileUtil;
import com.renmefen.liveapi.utils.GsonUtils;
import com.renmefen.liveapi.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupChannelManager {
    private static GroupChannelManager ourInstance;
    /**
     * Request tag passed to MyOkHttp with every group request of this instance, with a random
     * suffix chosen per instance.
     */
    private String HTTPTAG = "g" + Math.random();
    /**
     * Failure count shared by all group requests of this instance; it only grows and sets the
     * retry delay in failed.
     */
    private int mErrCount = 0;
    private Context mContext;
    /**
     * Bound to the Looper of the thread that ran init, and retries are posted there, so init needs
     * a thread with a Looper, such as the main thread.
     */
    Handler mHandler;
    private String prefix = "g_";
    /**
     * mTotal is the number of distinct ids expected and mCount the responses handled so far;
     * downloadOk fires when they become equal.
     */
    private int mTotal = 0;
    private int mCount = 0;
    /**
     * Both maps are keyed by group id, and each Channel holds the same item objects as its
     * ChannelInside, because transform reuses them.
     */
    private Map<Integer, Channel> mChannels = new HashMap<>();
    private Map<Integer, ChannelInside> mChannelInsides = new HashMap<>();
    private Map<Integer, List<Integer>> mIds = new HashMap<>();
    private Set<Integer> mGroupIds = new HashSet<>();

    /**
     * Returns the live map, which later downloads and parse calls keep changing.
     */
    public Map<Integer, Channel> getmChannels() {
        return mChannels;
    }

    public Map<Integer, ChannelInside> getmChannelInsides() {
        return mChannelInsides;
    }

    /**
     * Replaces the map that download and parse write into and that downloadOk hands out.
     */
    public void setmChannels(Map<Integer, Channel> mChannels) {
        this.mChannels = mChannels;
    }

    private GroupChannelManager(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.myLooper());
    }

    public static synchronized GroupChannelManager init(Context context) {
        if (ourInstance == null) {
            ourInstance = new GroupChannelManager(context);
        }
        return ourInstance;
    }

    public static GroupChannelManager getInstance() {
        return ourInstance;
    }

    private void download(int id, final IManagerResult result) {
        // The group id is formatted into GROUP_CHANNEL to give this group's URL.
        final String url = String.format(Constants.URL.GROUP_CHANNEL,id);
        MyOkHttp.getInstance().getString(url, AuthManager.getInstance().getAuthParam(),HTTPTAG, new IHttp.HttpResult() {
            @Override
            public void succeed(final Object object) {
                // Decoding and parsing run on a new thread, so callbacks from several groups can
                // run at the same time off the HTTP callback's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("groupID:" + id + "--- total:" + mTotal + " count:" + mCount);
                        LogUtils.d("url:" + url + "  data:" + object.toString());
                        String data = EncryptionManager.decodeInfo(AuthManager.getInstance().getmSecret(), object.toString());
                        ChannelInside inside = GsonUtils.parseJson(data, ChannelInside.class);
                        Channel bean =null;
                        if (inside != null && inside.getData() != null) {
                            bean = transform(inside);
                            if(bean !=null){
                                // The still-encoded response text is stored, so parse has to
                                // decode it again with the current secret.
                                String path = mContext.getFilesDir() + File.separator + prefix + id;
                                FileUtil.write(path, object.toString());
                            }

                        }else if (result != null) {
                            // A response that does not parse or holds no list is reported as a
                            // failure and still counted in mCount.
                            result.failed(object);
                        }
                        // succeed gets this group's list before the shared counter moves, so it
                        // fires once for each good response.
                        if (result != null && bean!=null) {
                            result.succeed(bean.getData());
                        }
                        // mLock serialises counting and map updates across response threads.
                        // Example: ids [3, 5, 3] give two requests and mTotal 2; the second
                        // response handled, good or unparsable, makes mCount 2 and triggers
                        // downloadOk.
                        synchronized (mLock) {
                            mCount++;
                            if(bean!=null) {
                                mChannels.put(id, bean);
                                mChannelInsides.put(id,inside);
                                LogUtils.d("groupOK:" + id + "--- total:" + mTotal + " count:" + mCount);
                            }
                            if (mTotal == mCount) {
                                if (result != null) {
                                    result.downloadOk(mChannels);
                                }
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void failed(final Object object) {
                LogUtils.e(object.toString());
                // A network failure is not counted in mCount; instead the same id is requested
                // again after mErrCount squared seconds (1 s, 4 s, then 9 s for the first three
                // failures), and the caller also hears of each failure.
                mErrCount++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        download(id, result);
                    }
                }, mErrCount * mErrCount * 1000);
                if (result != null) {
                    result.failed(object);
                }
            }
        });
    }

    /**
     * A new String instance, so no other code shares this monitor.
     */
    private final String mLock = new String();


    /**
     * Starts one request per distinct group id. mTotal is first the list size so the loop covers
     * every entry. It is then set to the number of distinct ids, one response each.
     */
    public void download(List<GroupEntity> entity, IManagerResult result) {
        // A null or empty list with a non-null result starts no request and reports failed.
        if (entity != null && entity.size() != 0 || result == null) {
            mGroupIds.clear();
            mTotal = entity.size();
            mCount = 0;
            for (int i = 0; i < mTotal; i++) {
                if (mGroupIds.add(entity.get(i).getId())) {
                    download(entity.get(i).getId(), result);
                }
            }
            mTotal = mGroupIds.size();
        } else {
            result.failed("list url is null or size=0");
        }

    }


    /**
     * Synchronously clears both maps and rebuilds them from the g_<id> files written by download,
     * returning the live channel map; a null or empty list leaves the maps as they were.
     */
    public Map<Integer, Channel> parse(List<GroupEntity> groups) {
        if (groups != null && groups.size() > 0) {
            mGroupIds.clear();
            mChannels.clear();
            mChannelInsides.clear();
            for (GroupEntity entity : groups) {
                String dataname = prefix + entity.getId();
                String path = mContext.getFilesDir() + File.separator + dataname;
                final String content = FileUtil.getFileContent(path);
                String data = EncryptionManager.decodeInfo(AuthManager.getInstance().getmSecret(), content.toString());
                ChannelInside inside = GsonUtils.parseJson(data, ChannelInside.class);
                mChannelInsides.put(entity.getId(),inside);
                Channel bean = transform(inside);
                mChannels.put(entity.getId(), bean);
            }

        }
        return mChannels;
    }

    /**
     * Copies code and message, then reuses each item as a ChannelEntity after storing its stream
     * count (0 when streams is null) and, only when time_shifts is non-null, its time-shift count.
     * Example: 3 streams and null time_shifts give streamSize 3 and leave timeShiftSize at its
     * current value.
     */
    private Channel transform(ChannelInside inside) {
        Channel channel = new Channel();
        channel.setCode(inside.getCode());
        channel.setMessage(inside.getMessage());
        List<ChannelEntity> entities = new ArrayList<>();
        for (ChannelInsideEntity item : inside.getData()) {
            int size = 0;
            if (item.getStreams() != null) {
                size = item.getStreams().size();
            }
            item.setStreamSize(size);
            if(item.getTime_shifts()!=null){
                item.setTimeShiftSize(item.getTime_shifts().size());
            }
            LogUtils.d("name:" + item.getName() + " size:" + size + " timeshift:"+item.getTimeShiftSize());
            entities.add(item);
        }
        channel.setData(entities);
        return channel;
    }


}
