/*
 * Implements the IApi entry point. It prepares native libraries and a plugin, turns channels into
 * playable URLs, and reports playback status. init must run first: it copies native libraries from
 * assets, loads them, starts the HTTP client, the upgrade check and the ForceTV client, creates
 * the shared PluginApi, then sends the plugin an init request on a background task. Channel data
 * comes from GroupChannelManager and ProgramPreManager, which loadData fills. The last channel
 * looked up is cached and reused by getPlayUrl and reportStatus. Failures come back as
 * error-marker URLs or a status code rather than exceptions.
 */
package com.renmefen.liveapi.manage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.forcetech.android.ForceTV;
import com.renmefen.dplugin.impl.PluginApi;
import com.renmefen.liveapi.bean.Channel;
import com.renmefen.liveapi.bean.ChannelInside;
import com.renmefen.liveapi.bean.ChannelInsideEntity;
import com.renmefen.liveapi.bean.Group;
import com.renmefen.liveapi.bean.ZhiboConfig;
import com.renmefen.liveapi.http.MyOkHttp;
import com.renmefen.liveapi.inter.IApi;
import com.renmefen.liveapi.inter.IManagerResult;
import com.renmefen.liveapi.upgrade.Upgrade;
import com.renmefen.liveapi.utils.Constants;
import com.renmefen.liveapi.utils.FileUtil;
import com.renmefen.liveapi.utils.GsonUtils;
import com.renmefen.liveapi.utils.LogUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager implements IApi {
    /**
     * Static, so a later init replaces the plugin instance that every ApiManager uses.
     */
    private static PluginApi mApi;
    private ZhiboConfig mZhiboConfig;
    private Context mContext;
    private Group mGroup;
    private Map<Integer, ChannelInside> mChannelInsideMap;
    /**
     * Cache of the most recently resolved channel. Lookups by id return it directly when the id
     * matches, which skips the map scan.
     */
    private ChannelInsideEntity mChannelInsideEntity = null;


    @Override
    public void init(Context context) {
        mContext = context;
        // Copying runs before loadSo, so the asset copies are in the files directory by the time
        // native loading starts.
        copyFile();
        loadSo();
        MyOkHttp.getInstance().Init(mContext);
        Upgrade.getInstance(mContext).update(Constants.URL.UPDATE);

        ForceTV.initForceClient(mContext);
        // mApi must exist before pluginInit, because the background task calls apiCall on it.
        mApi = new PluginApi();

        pluginInit();

    }

    private void copyFile() {
        // Passing false keeps existing copies, so each library is copied only on first run or
        // after it has been deleted.
        copyAssetFile(false, "libforcetv.so");
        copyAssetFile(false, "libvbyte-v7a.so");
        copyAssetFile(false, "libhivision.so");
    }

    private void loadSo() {
        //系统插入库
        ForceTV.loadSo(mContext);
        LoadPara.getInstance().init(mContext);
    }

    /**
     * 拷贝assert目录下的文件到本地
     */
    private void copyAssetFile(boolean is_cover, String name) {
        // is_cover forces an overwrite. Otherwise the copy happens only when the target file is
        // missing.
        if (is_cover || !FileUtil.isFileExist(mContext.getFilesDir() + File.separator + name)) {
            LogUtils.d("copy file:" +name );
            FileUtil.copyFileFromAssets(mContext, name,
                    mContext.getFilesDir() + File.separator + name);
        }else{
            LogUtils.d("no need to copy file:" +name );
        }
    }


    /**
     * 获取播放地址，time < 0 时为时移播放
     *
     * @param groupID
     * @param channelId
     * @param streamId
     * @return
     */
    @Override
    public String getPlayUrl(int groupID, int channelId, int streamId, int time) {
        // The two-argument lookup runs first so that the channel is found within the given group
        // and cached; the inner getPlayUrl then hits that cache. If anything throws, for example
        // an unknown group, the method returns this marker with /no_source appended.
        String url_err = "http://www.baidu.com/err1"; //通道错误
        try {
            getChannelInsideEntity(groupID, channelId);
            url_err = getPlayUrl(channelId, streamId, time);
        } catch (Exception e) {
            e.printStackTrace();
            url_err += "/no_source"; //通道错误
        }
        return url_err;
    }

    /**
     * 回报用户状态
     *
     * @param channelId     通道id号
     * @param streamIndex， 通道代表流的index号
     * @param error         状态码
     * @param message       详细状态信息(字符窜)
     * @param type          视频源类型
     * @return 服务器没有回报成功返回失败
     */
    @Override
    public int reportStatus(int channelId, int streamIndex, int error, String message, int type) {
        // Defaults to 1 and stays 1 when any step throws, for example on an unknown channel or an
        // out-of-range streamIndex.
        int result = 1;
        try {
            // Reuses the cached channel when the ids match. Otherwise it searches every group, and
            // a hit also replaces the cache.
            ChannelInsideEntity channelInsideEntity = mChannelInsideEntity;
            if (channelInsideEntity == null || channelId != channelInsideEntity.getId()) {
                channelInsideEntity = getChannelInsideEntity(channelId);
            }
            int stream_size = 0;
            if (channelInsideEntity.getStreams() != null) {
                stream_size = channelInsideEntity.getStreams().size();
            }
            LogUtils.d("channelName:" + channelInsideEntity.getName() + " stream size:" + stream_size);
            // Unlike getPlayUrl, this does not clamp streamIndex, so an index past the end of the
            // list throws and the method returns 1.
            String decode_url = channelInsideEntity.getStreams().get(streamIndex).getUrl();
            result = ReportManager.reportStatus(channelId, channelInsideEntity.getName(), message, decode_url, error, type);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取播放地址
     *
     * @param channelId
     * @param streamId
     * @param time      time >= 0 播放直播流，time < 0 为时移播放
     * @return
     */
    private String getPlayUrl(int channelId, int streamId, int time) {
        String url_err = "http://www.baidu.com/err2"; //通道错误
        try {
            // Searches all groups by id. A null result makes the calls that follow throw, and the
            // catch turns that into the err2 marker URL.
            mChannelInsideEntity = getChannelInsideEntity(channelId);

            // A non-negative time selects a live stream and a negative one a time-shift source;
            // each list has its own index range.
            if (time >= 0) {
                // An index past the end falls back to the first entry; for example, streamId 3
                // with 2 streams plays index 0. A negative index is not clamped and throws.
                if (streamId >= mChannelInsideEntity.getStreams().size()) {
                    streamId = 0;
                }
                String decode_url = mChannelInsideEntity.getStreams().get(streamId).getUrl();
                url_err = getRealUrl(decode_url, "");
            } else {
                if (streamId >= mChannelInsideEntity.getTime_shifts().size()) {
                    streamId = 0;
                }
                String decode_url = mChannelInsideEntity.getTime_shifts().get(streamId).getUrl();
                // The time-shift URL is wrapped in a play_timeshift JSON request and sent through
                // the plugin's apiCall instead of getRealUrlExt.
                decode_url = getTimeShift(time, decode_url);
                url_err = mApi.apiCall(mContext, decode_url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return url_err;
    }

    private String getRealUrl(String url, String deviceId) {
        // Delegates URL resolution to the plugin. getPlayUrl passes an empty device id.
        return mApi.getRealUrlExt(url, deviceId);
    }

    private void pluginInit() {

        // Runs on an AsyncTask, so reading assets, parsing JSON and calling the plugin stay off
        // the calling thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Reads the bundled default configuration; its fields fill the plugin init request
                // below.
                String json = FileUtil.getFromAssets(mContext, "zhibo_config_default.json");

                mZhiboConfig = GsonUtils.parseJson(json, ZhiboConfig.class);
                JSONObject param = new JSONObject();
                try {
                    PackageManager pm = mContext.getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
                    param.put("action", "init");
                    param.put("pkg_name", mContext.getPackageName());
                    param.put("version_code", pi.versionCode);
                    param.put("version_name", pi.versionName);
                    param.put("letvso_process_name", mZhiboConfig.getLetvso_process_name());
                    param.put("letvso_splatid", mZhiboConfig.getLetvso_splatid());
                    param.put("letvso_port", mZhiboConfig.getLetvso_port());
                    param.put("letvso_mode", mZhiboConfig.getLetvso_mode());
                    param.put("dex_param", mZhiboConfig.getDex_param());
                    param.put("letv_server_urls", mZhiboConfig.getLetv_server_urls());
                    LogUtils.d(param.toString());
                    mZhiboConfig.getSo_param();
                } catch (Exception e) {
                    // The catch only logs, so the plugin still receives whatever fields were added
                    // before the failure.
                    e.printStackTrace();

                }
                // The plugin receives a JSON request whose action field selects the operation, the
                // same convention that getTimeShift uses.
                mApi.apiCall(mContext, param.toString());
                return null;
            }

        }.execute();

    }

    @Override
    public void desInit() {
        // Stops only the ForceTV client started in init; the plugin and the HTTP client are left
        // running.
        ForceTV.stopForceClient();
    }

    @Override
    public Group getGroups() {
        mGroup = ProgramPreManager.getInstance(mContext).getGroups();
        return mGroup;
    }

    @Override
    public Map<Integer, Channel> getChannels() {
        // Also refreshes mChannelInsideMap, although the channel lookups in this class read
        // GroupChannelManager directly.
        mChannelInsideMap = GroupChannelManager.getInstance().getmChannelInsides();
        return ProgramPreManager.getInstance(mContext).getChannels();
    }

    @Override
    public void loadData(String app_key, String app_secret, String code, IManagerResult result) {
        // Results arrive asynchronously through the IManagerResult callback.
        ProgramPreManager.getInstance(mContext).downloadData(app_key, app_secret, code, result);
    }


    private ChannelInside getChannels(int groupID) {
        Map<Integer, ChannelInside> list = GroupChannelManager.getInstance().getmChannelInsides();
        return list.get(groupID);
    }

    /**
     * Finds channelId within one group and caches it, or returns the cached entity when the id
     * already matches. A missing group throws, and callers catch that. A group without the channel
     * returns null and leaves the previous cache in place.
     */
    private ChannelInsideEntity getChannelInsideEntity(int groupID, int channelId) {
        ChannelInsideEntity result = null;
        if (mChannelInsideEntity == null || mChannelInsideEntity.getId() != channelId) {
            Map<Integer, ChannelInside> list = GroupChannelManager.getInstance().getmChannelInsides();
            ChannelInside channelInside = list.get(groupID);
            boolean find = false;
            for (ChannelInsideEntity temp : channelInside.getData()) {
                if (temp.getId() == channelId) {
                    mChannelInsideEntity = temp;
                    find = true;
                    break;
                }
            }
            // find keeps a stale cache from being returned as if it were the requested channel.
            if (find == false) {
                LogUtils.e("not find channel, groupID=%d, channelId=%d", groupID, channelId);
                return null;
            }
            if (mChannelInsideEntity != null) {
                int stream_size = 0;
                if (mChannelInsideEntity.getStreams() != null) {
                    stream_size = mChannelInsideEntity.getStreams().size();
                }
                LogUtils.d("channelName:" + mChannelInsideEntity.getName() + " stream size:" + stream_size);
                result = mChannelInsideEntity;
            }

        } else {
            result = mChannelInsideEntity;
        }
        return result;
    }

    /**
     * Uses the same caching as the group version but searches every group in map iteration order.
     * When an id appears in several groups, the first one found wins.
     */
    private ChannelInsideEntity getChannelInsideEntity(int channelId) {
        ChannelInsideEntity result = null;
        if (mChannelInsideEntity == null || mChannelInsideEntity.getId() != channelId) {
            Map<Integer, ChannelInside> list = GroupChannelManager.getInstance().getmChannelInsides();
            boolean find = false;
            for (ChannelInside channelInside : list.values()) {
                for (ChannelInsideEntity temp : channelInside.getData()) {
                    if (temp.getId() == channelId) {
                        mChannelInsideEntity = temp;
                        find = true;
                        break;
                    }
                }
                // Leaves the outer loop as soon as the inner loop has found the channel.
                if (find == true) {
                    break;
                }
            }
            if (find == false) {
                LogUtils.e("not find channel, channelId=%d", channelId);
                return null;
            }
            if (mChannelInsideEntity != null) {
                int stream_size = 0;
                if (mChannelInsideEntity.getStreams() != null) {
                    stream_size = mChannelInsideEntity.getStreams().size();
                }
                LogUtils.d("channelName:" + mChannelInsideEntity.getName() + " stream size:" + stream_size);
                result = mChannelInsideEntity;
            }

        } else {
            result = mChannelInsideEntity;
        }
        return result;
    }


    /**
     * Builds a play_timeshift JSON request holding the url and the negative offset; for example,
     * -3600 is passed through unchanged. Zero or positive offsets, or a JSON failure, give an
     * empty string.
     */
    private String getTimeShift(int timeShift, String url) {
        if (timeShift < 0) {
            try {
                JSONObject mJSONObject = new JSONObject();
                mJSONObject.put("action", "play_timeshift");
                mJSONObject.put("url", url);
                mJSONObject.put("timeshift", timeShift);
                return mJSONObject.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


}
