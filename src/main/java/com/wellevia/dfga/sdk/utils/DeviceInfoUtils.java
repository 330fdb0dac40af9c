/*
 * Gathers device identifiers plus hardware and OS facts for events, and uses the text "NULL" where
 * an id is missing.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.framework.base.device.DeviceUtils;

/**
 * Device facts that events carry.
 */
public class DeviceInfoUtils {
    /** The device's serial id in the SDK: the device UUID. */
    public static String getSnid(Context context) {
        String snid = DeviceUtils.getDeviceUUID(context);
        // Yields the literal text "NULL", not null, when no UUID is available.
        return TextUtils.isEmpty(snid) ? "NULL" : snid;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getScreenSize() {
        // Width and height in pixels joined by "*", for example 1080*2340.
        return Resources.getSystem().getDisplayMetrics().widthPixels + "*" + Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getPrimaryId(Context context) {
        return DeviceUtils.getDfgaUdid(context);
    }

    public static String getSecondaryId(Context context) {
        return DeviceUtils.getDeviceUUID_v2(context);
    }

    /** The first id that is known. */
    public static String getUdid(Context context, String primaryId, String secondaryId) {
        // Tries the primary id, then the secondary id, then the snid. Because getSnid falls back
        // to "NULL", the result is never empty; with an empty primary and a secondary of "abc",
        // "abc" is returned.
        return !TextUtils.isEmpty(primaryId) ? primaryId : !TextUtils.isEmpty(secondaryId) ? secondaryId : getSnid(context);
    }
}
