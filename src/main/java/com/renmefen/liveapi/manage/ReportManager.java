/*
 * Reports a channel's playback status: builds a ChannelStatus, encodes its JSON with the auth
 * secret, posts it and decodes the reply. Returns 0 when the server code is 0 or when a repeated
 * status-0 report for the same channel is skipped, and 1 otherwise, including on any exception.
 * The last channel reported is kept in a static field shared by all callers.
 */
package com.renmefen.liveapi.manage;

import com.renmefen.liveapi.bean.Base;
import com.renmefen.liveapi.bean.ChannelStatus;
import com.renmefen.liveapi.http.MyOkHttp;
import com.renmefen.liveapi.utils.Constants;
import com.renmefen.liveapi.utils.GsonUtils;
import com.renmefen.liveapi.utils.LogUtils;

/**
 * 上传报告
 */
public class ReportManager {
    private final static String httpTag = "h_report";
    private static int mChannelId = -1;
    private static int count = 0;

    public static int reportStatus(int channelId, String channelName, String channel_url, String url_ori, int status, int type) {
        try {
            if (status == 0) {
                //相同错误不重复发送
                if (mChannelId == channelId) {
                    LogUtils.d("same err,channelId:" + channelId + " url:" + channel_url);
                    return 0;
                }
            } else {
                count = 0;
            }
            // Only a status-0 report is remembered, so any other status lets the next status 0 through.
            mChannelId = status == 0 ? channelId : -1;
            ChannelStatus channelStatus = new ChannelStatus();
            channelStatus.setChannel_id(channelId);
            channelStatus.setChannel_name(channelName);
            channelStatus.setChannel_url(channel_url);
            channelStatus.setChannel_url_ori(url_ori);
            channelStatus.setStatus(status);
            channelStatus.setType(type);

            String json = GsonUtils.toJson(channelStatus);
            String enJson = EncryptionManager.encodeInfo(AuthManager.getInstance().getmSecret(), json);

            // postHeader returns the reply body, so this call waits for the server.
            String response = MyOkHttp.getInstance().postHeader(Constants.URL.REPORT_CHANNEL, AuthManager.getInstance().getAuthParam(), enJson, httpTag);
            LogUtils.d("report response:" + response + " json:" + enJson);
            response = EncryptionManager.decodeInfo(AuthManager.getInstance().getmSecret(), response);
            Base base = GsonUtils.parseJson(response, Base.class);
            // A reply that parses to null leaves through the catch, and the method returns 1.
            LogUtils.d("result:" + base.toString());
            if (base != null) {
                if (base.getCode() == 0) {
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;

    }
}
