/*
 * Caches the OAID from DeviceUtils after the first call, and is synchronized so concurrent first
 * calls read it only once. A null result is not cached, so it is requested again on the next call.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

import com.wellevia.framework.base.device.DeviceUtils;

/**
 * The device's MIIT OAID, read once.
 */
public class OaidManager {
    private static final OaidManager INSTANCE = new OaidManager();
    private String oaid;

    public static OaidManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getOaid(Context context) {
        if (oaid == null) {
            oaid = DeviceUtils.getMiitOAID(context);
        }
        return oaid;
    }
}
