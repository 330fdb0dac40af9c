/*
 * Returns a random UUID kept in this SDK's shared preferences, creating and saving one on the
 * first call so later calls and app launches read the same value.
 */
package com.dorrevik.antiaddiction.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识: 首次生成后保存在本地
 */
public class DeviceUUIDUtil {
    private static final String KEY_DEVICE_UUID = "daa_device_uuid";

    public static String getDeviceUUID(Context context) {
        PrefUtil prefUtil = PrefUtil.getInstance(context);
        String uuid = prefUtil.getString(KEY_DEVICE_UUID, "");
        // The "" default makes a missing key and a stored empty string look the same, so either
        // one gets a new UUID.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefUtil.saveString(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}
