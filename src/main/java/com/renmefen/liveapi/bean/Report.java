/*
 * Record of app and device facts: package name, version name and code, build version, customer,
 * eth_mac, wifi_mac, ip and borad. Every field is a String that starts null and passes through
 * plain accessors. With no toString, logging an instance shows only Object's default form.
 */
package com.renmefen.liveapi.bean;

public class Report {
    private String pkg_name;
    private String version_name;
    /**
     * Held as text. A code of 12 is stored as "12", and comparing codes as strings orders "9"
     * after "12".
     */
    private String version_code;
    private String build_version;
    private String customer;
    private String eth_mac;
    private String wifi_mac;
    private String ip;
    /**
     * The accessor names getBorad and setBorad follow this spelling.
     */
    private String borad;

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getBuild_version() {
        return build_version;
    }

    public void setBuild_version(String build_version) {
        this.build_version = build_version;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getEth_mac() {
        return eth_mac;
    }

    public void setEth_mac(String eth_mac) {
        this.eth_mac = eth_mac;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getBorad() {
        return borad;
    }

    public void setBorad(String borad) {
        this.borad = borad;
    }
}
