/*
 * Derives an int id from ANDROID_ID on each call; nothing is stored.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * A numeric device id: the non-negative hash of ANDROID_ID, or 0 when the device has none.
 */
public final class DeviceUtil2 {

    private DeviceUtil2() {
    }

    public static int getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Masking the sign bit keeps it non-negative, e.g. a hash of -5 gives 2147483643.
        return TextUtils.isEmpty(androidId) ? 0 : androidId.hashCode() & 0x7fffffff;
    }
}
