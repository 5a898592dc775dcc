/*
 * Update-package record with name, description, customer info, software and hardware versions,
 * time, a main and a backup URL, an md5 string, force and mode ints, a fixed version and an app
 * id. Every field has a getter and a setter that store values as given. No field is checked or
 * derived here, force and mode stay 0 until set, and the class defines no toString.
 */
package com.renmefen.liveapi.bean;

public class Ota {
    private String name;
    private String description;
    private String customer_info;
    private String software_version;
    /**
     * Kept as a String; nothing in this class parses it.
     */
    private String time;
    private String hardware_version;
    private String url;
    /**
     * Stored next to url; this class never chooses between the two.
     */
    private String url_bak;
    /**
     * Kept as text and not compared against any data here.
     */
    private String md5;
    private int force;
    private int mode;
    private String fixed_version;
    private String app_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCustomer_info() {
        return customer_info;
    }

    /**
     * This setter and those for software_version, hardware_version and fixed_version take
     * camel-case parameters but assign the same snake_case fields that the getters read.
     */
    public void setCustomer_info(String customerInfo) {
        customer_info = customerInfo;
    }

    public String getSoftware_version() {
        return software_version;
    }

    public void setSoftware_version(String softwareVersion) {
        software_version = softwareVersion;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHardware_version() {
        return hardware_version;
    }

    public void setHardware_version(String hardwareVersion) {
        hardware_version = hardwareVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_bak() {
        return url_bak;
    }

    public void setUrl_bak(String url_bak) {
        this.url_bak = url_bak;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getFixed_version() {
        return fixed_version;
    }

    public void setFixed_version(String fixedVersion) {
        fixed_version = fixedVersion;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }
}
