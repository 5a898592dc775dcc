/*
 * Channel bean that adds an icon URL, logic number, code, and lists of StreamEntity and
 * TimeshiftEntity to ChannelEntity. The id and name come from the parent through getId() and
 * getName(). Setters store the caller's list objects, so later edits to a passed-in list show
 * through the getters.
 */
package com.renmefen.liveapi.bean;

import java.util.List;

public class ChannelInsideEntity extends ChannelEntity {

    private String icon_url;
    private int logic_number;
    private String code;
    private List<StreamEntity> streams;
    /**
     * Not included in toString.
     */
    private List<TimeshiftEntity> time_shifts;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getLogic_number() {
        return logic_number;
    }

    public void setLogic_number(int logic_number) {
        this.logic_number = logic_number;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<StreamEntity> getStreams() {
        return streams;
    }

    public void setStreams(List<StreamEntity> streams) {
        this.streams = streams;
    }


    public List<TimeshiftEntity> getTime_shifts() {
        return time_shifts;
    }

    public void setTime_shifts(List<TimeshiftEntity> time_shifts) {
        this.time_shifts = time_shifts;
    }

    @Override
    public String toString() {
        // Labels itself ChannelEntity and quotes logic_number. Because time_shifts is left out,
        // two entities that differ only in time shifts print the same.
        return "ChannelEntity{" +
                "icon_url='" + icon_url + '\'' +
                ", logic_number='" + logic_number + '\'' +
                ", id=" + getId() +
                ", code='" + code + '\'' +
                ", name='" + getName() + '\'' +
                ", streams=" + streams +
                '}';
    }
}
