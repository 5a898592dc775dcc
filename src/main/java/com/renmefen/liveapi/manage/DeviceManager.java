/*
 * Collects hardware and system identifiers into the device description sent with the auth request.
 * getDeviceInfo fills one shared static DeviceEntity, so every call overwrites and returns the
 * same object.
 */
package com.renmefen.liveapi.manage;

import android.content.Context;
import android.text.TextUtils;

import com.renmefen.liveapi.bean.DeviceEntity;
import com.renmefen.liveapi.utils.GetDeviceInfoFunc;
import com.renmefen.liveapi.utils.MacAddressFunc;
import com.renmefen.liveapi.utils.SystemProperties;

public class DeviceManager {
    private static DeviceEntity mDevice = new DeviceEntity();
    private static final String UNKNOW = "unknow";

    public static DeviceEntity getDeviceInfo(Context context, String code) {
        mDevice.setAuth_code(code);
        mDevice.setChip_id(GetDeviceInfoFunc.getChipIDHex());
        mDevice.setChip_model(GetDeviceInfoFunc.getHardware());
        mDevice.setDevice_mac(MacAddressFunc.getMac(context));
        mDevice.setWifi_mac(MacAddressFunc.getWifiMacAddress(context));
        mDevice.setRom_version(getRomVersion());
        mDevice.setProduct_model(getProductModel());
        return mDevice;
    }

    /**
     * Reads ro.rksdk.version first. When that is empty, it reads persist.sys.rom.version with the
     * unknow marker as its default.
     */
    private static String getRomVersion() {
        final String PROPERTY_RK_SDK_VERSION = "ro.rksdk.version";
        final String PROPERTY_RK_SDK_VERSION2 = "persist.sys.rom.version";
        String rkversion = SystemProperties.get(PROPERTY_RK_SDK_VERSION, "");
        if (TextUtils.isEmpty(rkversion)) {
            rkversion = SystemProperties.get(PROPERTY_RK_SDK_VERSION2, UNKNOW);
        }
        return rkversion;
    }

    /**
     * Falls back to the unknow marker, the same default the ROM version uses.
     */
    private static String getProductModel() {
        final String PROPERTY_PRODUCT_MODEL = "ro.product.model";
        return SystemProperties.get(PROPERTY_PRODUCT_MODEL, UNKNOW);
    }


}
