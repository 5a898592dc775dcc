/*
 * Drives the whole data load: authenticate, compare the server's group version with the one last
 * saved, then either download groups and their channels or rebuild them from local files. The
 * caller's IManagerResult is kept in mIManagerResult and receives succeed, failed and downloadOk
 * from every stage through authResult, groupResult and the channel callback. The constructor
 * initialises the auth, version, group and channel managers, so getInstance must run before their
 * getInstance calls return an instance.
 */
package com.renmefen.liveapi.manage;

import android.content.Context;
import android.os.AsyncTask;

import com.renmefen.liveapi.bean.Auth;
import com.renmefen.liveapi.bean.Channel;
import com.renmefen.liveapi.bean.Group;
import com.renmefen.liveapi.bean.GroupEntity;
import com.renmefen.liveapi.bean.TokenEntity;
import com.renmefen.liveapi.inter.IManagerResult;
import com.renmefen.liveapi.utils.Constants;
import com.renmefen.liveapi.utils.LogUtils;
import com.renmefen.liveapi.utils.SPUtil;

import java.util.List;
import java.util.Map;

public class ProgramPreManager {
    private static ProgramPreManager mInstance;
    private Context mContext;
    private Group mGroups;
    /**
     * mVersion holds the server's group version until the channel download finishes and it is
     * saved; mBusinessId's decimal string, "1111", is the preference key.
     */
    int mVersion = -1;
    int mBusinessId = 1111;

    private ProgramPreManager(Context context) {
        mContext = context;
        AuthManager.init(mContext);
        VersionManager.init(mContext);
        GroupManager.init(mContext);
        GroupChannelManager.init(mContext);
    }

    public static synchronized ProgramPreManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProgramPreManager(context);

        }
        return mInstance;

    }

    /**
     * The receiver is stored before auth starts; a second call replaces it for any earlier load
     * still running.
     */
    public void downloadData(String app_key, String app_secret, String code_url, final IManagerResult result) {
        mIManagerResult = result;
        AuthManager.getInstance().download(Constants.URL.AUTH, authResult, app_key, app_secret, code_url);


    }

    private IManagerResult authResult = new IManagerResult() {
        @Override
        public void succeed(Object object) {

        }

        @Override
        public void failed(Object object) {
            mIManagerResult.failed(object);
        }

        @Override
        public void downloadOk(Object object) {
            LogUtils.d("auth download ok...");
            if (object != null && object instanceof Auth) {
                TokenEntity data = ((Auth) object).getData();
                if (data != null) {
                    try {
                        mIManagerResult.succeed(object);
                        //先跟本地比对 version是否有增加
                        int version = Integer.parseInt(data.getConfig().getGroup_version());
                        int local_version = (Integer) SPUtil.get(mContext, mBusinessId+"", -1);
                        if (version > local_version) {
                            //有新版本需要重新下载
                            mVersion = version;
                            GroupManager.getInstance().download(Constants.URL.GROUP, groupResult);
                            LogUtils.d("have new version,to download");
                        } else {
                            LogUtils.d("no new version,to load local data");
                            //没有新版本直接从本地加载
                            parse(mIManagerResult);
                        }
                    } catch (Exception e) {
                        // A non-numeric version or a missing config ends here and forces a
                        // download; mVersion then keeps its previous value.
                        e.printStackTrace();
                        GroupManager.getInstance().download(Constants.URL.GROUP, groupResult);
                    }
                } else {
                    mIManagerResult.failed(object);
                }
            } else {
                LogUtils.e("auth return object wrong,need TokenEntity, " + object);
                mIManagerResult.failed(object);
            }
        }
    };

    private IManagerResult groupResult = new IManagerResult() {
        @Override
        public void succeed(Object object) {

        }

        @Override
        public void failed(Object object) {
            mIManagerResult.failed(object);
        }

        @Override
        public void downloadOk(Object object) {
            if (object != null && object instanceof List) {
                List<GroupEntity> bean = (List<GroupEntity>) object;

                GroupChannelManager.getInstance().download(bean, new IManagerResult() {
                    @Override
                    public void succeed(Object object) {
                        mIManagerResult.succeed(object);
                    }

                    @Override
                    public void failed(Object object) {
                        mIManagerResult.failed(object);
                    }

                    @Override
                    public void downloadOk(Object object) {
                        // The version is saved only after every group has been counted, so an
                        // unfinished download is repeated on the next start.
                        SPUtil.set(mContext, mBusinessId+"", mVersion);
                        mIManagerResult.downloadOk(object);
                    }
                });

            } else {
                LogUtils.e("group return object wrong,need List<GroupEntity>, " + object);
                mIManagerResult.failed(object);
            }
        }
    };
    /**
     * Declared after the callbacks but read only when they run, so its initialisation order does
     * not matter.
     */
    private IManagerResult mIManagerResult = null;

    private void parse(final IManagerResult result) {
        // Files are read off the calling thread, and result callbacks come from the background
        // thread.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Group groups = GroupManager.getInstance().parse();
                    if (groups != null && groups.getData() != null) {
                        Map<Integer, Channel> map = GroupChannelManager.getInstance().parse(groups.getData());
                        if (map != null && map.size() > 0) {
                            result.downloadOk(map);
                            return null;
                        }
                    } else {
                        LogUtils.e("not download groups info...");
                        // A group download starts, yet failed(null) below is still reported; an
                        // empty channel map also reaches that failed(null).
                        GroupManager.getInstance().download(Constants.URL.GROUP, groupResult);
                    }
                    result.failed(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while reading local data switches to a download, with the
                    // business id formatted into the URL.
                    String urlGroup = String.format(Constants.URL.GROUP, mBusinessId);
                    GroupManager.getInstance().download(urlGroup, groupResult);
                }
                return null;
            }
        };
        task.execute();
    }

    public Map<Integer, Channel> getChannels() {
        // Live map from GroupChannelManager.
        return GroupChannelManager.getInstance().getmChannels();
    }

    public Group getGroups() {
        mGroups = GroupManager.getInstance().getBean();
        return mGroups;
    }

}
