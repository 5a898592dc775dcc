/*
 * Holds a group_version string and a heart_beat_interval int, with plain accessors and a toString
 * for logs.
 */
package com.renmefen.liveapi.bean;

public class Config {
    private String group_version;
    /**
     * Starts at 0 until set; this class applies no unit and no range check.
     */
    private int heart_beat_interval;

    public String getGroup_version() {
        return group_version;
    }

    public void setGroup_version(String group_version) {
        this.group_version = group_version;
    }

    public int getHeart_beat_interval() {
        return heart_beat_interval;
    }

    public void setHeart_beat_interval(int heart_beat_interval) {
        this.heart_beat_interval = heart_beat_interval;
    }

    @Override
    public String toString() {
        return "Config{" +
                "group_version='" + group_version + '\'' +
                ", heart_beat_interval=" + heart_beat_interval +
                '}';
    }
}
