/*
 * Sign-in result holder with an access token, a refresh token, a Config and a DeviceEntity. Gson,
 * as used by GsonUtils, fills each field from the JSON key of exactly its name. Renaming a field
 * such as access_token therefore leaves it null after parsing.
 */
package com.renmefen.liveapi.bean;

public class TokenEntity {
    private String access_token;
    private String refresh_token;
    private Config config;
    private DeviceEntity device_info;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public DeviceEntity getDevice_info() {
        return device_info;
    }

    public void setDevice_info(DeviceEntity device_info) {
        this.device_info = device_info;
    }
}
