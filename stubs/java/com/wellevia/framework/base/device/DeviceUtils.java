// Stand-in for the maker's device framework (closed), com.wellevia edition: the same device UUID as the
// com.brimemex edition's stand-in; no MIIT OAID provider is present.
package com.wellevia.framework.base.device;

import android.content.Context;

public class DeviceUtils {

    public static String getDeviceUUID(Context context) {
        return com.brimemex.framework.base.device.DeviceUtils.getDeviceUUID(context);
    }

    public static String getDeviceUUID_v2(Context context) {
        return getDeviceUUID(context);
    }

    public static String getDfgaUdid(Context context) {
        return getDeviceUUID(context);
    }

    public static String getMiitOAID(Context context) {
        return "";
    }
}
