/*
 * Plain holder for one channel's playback state: id, name, two urls, a status code and a type.
 * Nothing here checks or links the values, and channel_url and channel_url_ori are separate
 * strings that callers fill. When written with Gson, the field names become the JSON keys as they
 * stand, such as "channel_id" and "status".
 */
package com.renmefen.liveapi.bean;

public class ChannelStatus {
    private int channel_id;
    private String channel_name;
    private String channel_url;
    private String channel_url_ori;
    private int status;
    private int type;

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_url() {
        return channel_url;
    }

    public void setChannel_url(String channel_url) {
        this.channel_url = channel_url;
    }

    public String getChannel_url_ori() {
        return channel_url_ori;
    }

    public void setChannel_url_ori(String channel_url_ori) {
        this.channel_url_ori = channel_url_ori;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
