/*
 * One channel in a group's list. It holds the channel's id and name, and the number of its live
 * streams and of its time-shift entries. Those two are plain counts, not the entries themselves.
 */
package com.renmefen.liveapi.bean;

public class ChannelEntity {
    private int id;
    private String name;
    private int streamSize;
    private int timeShiftSize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStreamSize() {
        return streamSize;
    }

    public void setStreamSize(int streamSize) {
        this.streamSize = streamSize;
    }

    public int getTimeShiftSize() {
        return timeShiftSize;
    }

    public void setTimeShiftSize(int timeShiftSize) {
        this.timeShiftSize = timeShiftSize;
    }
}
