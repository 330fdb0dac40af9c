/*
 * Enum singleton that forwards the account and app id lookups to OneSDKCoreManager on every call
 * and caches nothing.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import com.brimemex.onesdk.onesdkcore.bean.OneSDKAccount;

/**
 * The core's account and app id, for channel code.
 */
public enum OneSDKDevFacade {
    INSTANCE;

    public OneSDKAccount getAccount() {
        return OneSDKCoreManager.getInstance().getAccount();
    }

    public int getAppId() {
        return OneSDKCoreManager.getInstance().getAppId();
    }
}
