/*
 * Captures the debug flag, app id and app key once, in the constructor, through AppMetaUtil and
 * OneSDKContext's application context. The instance never re-reads them afterward. It therefore
 * has to be built after that context is recorded, and a fresh instance is needed to see changed
 * values.
 */
package com.brimemex.onesdk.onesdkcore.config;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.util.AppMetaUtil;

/**
 * The game's OneSDK settings, read from the manifest meta-data (see AppMetaUtil) through the
 * application context that OneSDKApplication records.
 */
public class OneSDKInitConfig {
    private final boolean mDebug;
    private final int mAppId;
    private final String mAppKey;

    public OneSDKInitConfig() {
        mDebug = AppMetaUtil.isDebug(OneSDKContext.getAppContext());
        mAppId = AppMetaUtil.getAppId(OneSDKContext.getAppContext());
        mAppKey = AppMetaUtil.getAppKey(OneSDKContext.getAppContext());
    }

    public boolean isDebug() {
        return mDebug;
    }

    public int getOneAppID() {
        return mAppId;
    }

    public String getOneAppKey() {
        return mAppKey;
    }
}
