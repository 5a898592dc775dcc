/*
 * Envelope whose data is one group's channel list; getData returns null until the list is set.
 */
package com.renmefen.liveapi.bean;

import java.util.List;

public class Channel extends Base {
    private List<ChannelEntity> data;

    public List<ChannelEntity> getData() {
        return data;
    }

    public void setData(List<ChannelEntity> data) {
        this.data = data;
    }
}
