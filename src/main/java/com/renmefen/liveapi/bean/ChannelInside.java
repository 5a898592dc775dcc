/*
 * Envelope like Channel, but its data list holds ChannelInsideEntity items; the list is null until
 * set.
 */
package com.renmefen.liveapi.bean;

import java.util.List;

public class ChannelInside extends Base {
    private List<ChannelInsideEntity> data;

    public List<ChannelInsideEntity> getData() {
        return data;
    }

    public void setData(List<ChannelInsideEntity> data) {
        this.data = data;
    }
}
