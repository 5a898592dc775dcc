/*
 * The library's entry points, in the order the example uses them: init, loadData with app key,
 * secret and code, then queries for groups, channels, play urls and status reports, and desInit
 * last.
 */
package com.renmefen.liveapi.inter;

import android.content.Context;

import com.renmefen.liveapi.bean.Channel;
import com.renmefen.liveapi.bean.Group;

import java.util.Map;

public interface IApi {
    void init(Context context);

    String getPlayUrl(int groupID, int channelId, int streamId, int time);

    int reportStatus(int channelId, int streamIndex, int error, String message, int type);

    void desInit();

    Group getGroups();

    Map<Integer, Channel> getChannels();

    void loadData(String app_key, String app_secret, String code, IManagerResult result);
}
