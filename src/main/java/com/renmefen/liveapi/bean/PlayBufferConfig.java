/*
 * Buffering settings made of chip, progress delay, total buffer time and available buffer time,
 * all kept as strings. It also holds a list of PlayBufferConfig_SourceListStruct entries. Values
 * pass through the accessors unchanged and are never parsed here, so callers convert the time
 * strings themselves.
 */
package com.renmefen.liveapi.bean;

import java.util.ArrayList;

public class PlayBufferConfig {

    private String chip;
    private String progress_delay_time;
    private String buffer_total_time;
    private String buffer_available_time;

    /**
     * Starts null, so the getter returns null until a list is set. The setter keeps the caller's
     * list object, and later edits to it show through the getter.
     */
    private ArrayList<PlayBufferConfig_SourceListStruct> PlayBufferConfig_SourceListStructList = null;

    public String getChip() {
        return chip;
    }

    public void setChip(String chip) {
        this.chip = chip;
    }

    public String getProgress_delay_time() {
        return progress_delay_time;
    }

    public void setProgress_delay_time(String progress_delay_time) {
        this.progress_delay_time = progress_delay_time;
    }

    public String getBuffer_total_time() {
        return buffer_total_time;
    }

    public void setBuffer_total_time(String buffer_total_time) {
        this.buffer_total_time = buffer_total_time;
    }

    public String getBuffer_available_time() {
        return buffer_available_time;
    }

    public void setBuffer_available_time(String buffer_available_time) {
        this.buffer_available_time = buffer_available_time;
    }

    public ArrayList<PlayBufferConfig_SourceListStruct> getPlayBufferConfig_SourceListStructList() {
        return PlayBufferConfig_SourceListStructList;
    }

    public void setPlayBufferConfig_SourceListStructList(ArrayList<PlayBufferConfig_SourceListStruct> playBufferConfig_SourceListStructList) {
        PlayBufferConfig_SourceListStructList = playBufferConfig_SourceListStructList;
    }
}
