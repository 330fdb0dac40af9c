/*
 * Application whose base context also installs MultiDex, so classes in secondary dex files load on
 * platforms lacking native multidex.
 */
package com.tortatix.pwim;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.brimemex.onesdk.bridge.OneSDKBridgeApplication;

public class UnityPlayerApplication extends OneSDKBridgeApplication
{
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
