/*
 * Describes one device through an authorization code, device_mac and wifi_mac strings, a ROM
 * version, a numeric type and id, chip id and model, and a product model. Each field has a plain
 * getter and setter that store values as given.
 */
package com.renmefen.liveapi.bean;

/**
 * 设备信息
 */
public class DeviceEntity {

    /**
     * All fields start null except device_type and device_id, which start at 0; setters store values unchecked.
     */
    private String auth_code;
    /**
     * Held apart from wifi_mac; nothing here relates or checks the two.
     */
    private String device_mac;
    private String wifi_mac;

    private String rom_version;
    /**
     * Numeric, printed unquoted by toString.
     */
    private int device_type;
    private String chip_id;
    private String chip_model;
    private String product_model;
    /**
     * Left out of toString, so two devices that differ only in device_id log identically.
     */
    private int device_id;

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }

    public String getWifi_mac() {
        return wifi_mac;
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    public String getRom_version() {
        return rom_version;
    }

    public void setRom_version(String rom_version) {
        this.rom_version = rom_version;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public String getChip_id() {
        return chip_id;
    }

    public void setChip_id(String chip_id) {
        this.chip_id = chip_id;
    }

    public String getChip_model() {
        return chip_model;
    }

    public void setChip_model(String chip_model) {
        this.chip_model = chip_model;
    }

    public String getProduct_model() {
        return product_model;
    }

    public void setProduct_model(String product_model) {
        this.product_model = product_model;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, so a null one prints as 'null'. For example, an
        // unset chip_id shows chip_id='null'.
        return "DeviceEntity{" +
                "auth_code='" + auth_code + '\'' +
                ", device_mac='" + device_mac + '\'' +
                ", wifi_mac='" + wifi_mac + '\'' +
                ", rom_version='" + rom_version + '\'' +
                ", device_type=" + device_type +
                ", chip_id='" + chip_id + '\'' +
                ", chip_model='" + chip_model + '\'' +
                ", product_model='" + product_model + '\'' +
                '}';
    }
}
