/*
 * One group from the server, with its id, name, bussiness_id and channels version string, sortable
 * by id.
 */
package com.renmefen.liveapi.bean;

public class GroupEntity implements Comparable<GroupEntity> {
    private int id;
    private String name;
    private int bussiness_id;
    private String channels_version;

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

    public int getBussiness_id() {
        return bussiness_id;
    }

    public void setBussiness_id(int bussiness_id) {
        this.bussiness_id = bussiness_id;
    }

    public String getChannels_version() {
        return channels_version;
    }

    public void setChannels_version(String channels_version) {
        this.channels_version = channels_version;
    }

    /**
     * Groups sort by id.
     */
    @Override
    public int compareTo(GroupEntity other) {
        // Integer.compare avoids the overflow that subtracting ids could cause; ids 2 and 3 give a
        // negative result. Groups with equal ids compare as 0, so a sorted set keeps only one of
        // them.
        return Integer.compare(id, other.id);
    }
}
