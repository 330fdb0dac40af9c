/*
 * An Application subclass whose three lifecycle hooks each run the superclass step first and then
 * forward the same event to Sdk.getInstance().
 */
package com.brimemex.onesdk.onesdkcommon.onesdkapplication;

import android.content.Context;
import android.content.res.Configuration;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.SDKMultidexApplication;
import com.quicksdk.Sdk;

/**
 * The game's application base: multidex install (SDKMultidexApplication), and the application
 * context that the SDK's settings are read through before any activity exists. The channel's own
 * application runs alongside it through the QuickSDK host.
 */
public class OneSDKApplication extends SDKMultidexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set right after the base context is attached and before the Sdk hook, so OneSDKContext
        // already holds the application context when that hook and onCreate run.
        OneSDKContext.setAppContext(this);
        Sdk.getInstance().onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Sdk.getInstance().onApplicationCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Sdk.getInstance().onApplicationConfigurationChanged(newConfig);
    }
}
