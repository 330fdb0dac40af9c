package com.brimemex.onesdk.onesdkcommon.onesdkapplication;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.SDKMultidexApplication;

/**
 * The game's application base: multidex install (SDKMultidexApplication), and the application
 * context that the SDK's settings are read through before any activity exists.
 */
public class OneSDKApplication extends SDKMultidexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        OneSDKContext.setAppContext(this);
    }
}
