/*
 * Envelope whose data is the list of groups, read by callers through getGroups().getData().
 */
package com.renmefen.liveapi.bean;

import java.util.List;

public class Group extends Base {
    private List<GroupEntity> data;

    public List<GroupEntity> getData() {
        return data;
    }

    public void setData(List<GroupEntity> data) {
        this.data = data;
    }
}
