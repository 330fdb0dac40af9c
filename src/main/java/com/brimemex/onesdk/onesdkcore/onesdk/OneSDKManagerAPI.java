/*
 * A single-instance enum holding one OneSDKAPIImpl, returned as either interface, so basic and
 * advanced calls reach the same object.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;

/**
 * Entry point the game uses: binds the game activity, then hands out the API objects.
 */
public enum OneSDKManagerAPI {
    INSTANCE;

    private final OneSDKAPIImpl mApi = new OneSDKAPIImpl();

    /**
     * Only stores the activity; no SDK work starts here, which is left to onesdkInit.
     */
    public void initOneSDKAPI(Activity activity) {
        OneSDKContext.setGameActivity(activity);
    }

    public IOneSDKAPI getOneSDKAPI() {
        return mApi;
    }

    public IOneSDKAPIAdvanced getOneSDKAPIAdvanced() {
        return mApi;
    }
}
