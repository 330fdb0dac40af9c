// Stand-in for the QuickSDK host API (closed SDK): init and the activity events, handed to the
// channel's activity and SDK adapters; the application's events to the channel's own application
// (ChannelApplication in the channel's adapter package), run alongside the game's.
package com.quicksdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.quicksdk.utility.AppConfig;

public final class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    private Application channelApplication;

    private Sdk() {
    }

    public void onApplicationAttachBaseContext(Context base) {
        AppConfig.getInstance().load(base);
        String name = "com.quicksdk.apiadapter." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name")
                + ".ChannelApplication";
        try {
            channelApplication = (Application) Class.forName(name).getConstructor().newInstance();
            channelApplication.getClass().getMethod("attachBaseContext", Context.class).invoke(channelApplication, base);
        } catch (ClassNotFoundException e) {
            Log.d("QuickSDK", "no channel application " + name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }

    public void onApplicationCreate() {
        if (channelApplication != null) {
            channelApplication.onCreate();
        }
    }

    public void onApplicationConfigurationChanged(Configuration config) {
        if (channelApplication != null) {
            channelApplication.onConfigurationChanged(config);
        }
    }

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.d("QuickSDK", "init productCode=" + productCode + ", productKey set=" + (productKey != null && !productKey.isEmpty()));
        Adapters.bind(activity);
        AppConfig.getInstance().setProductCode(productCode);
        Adapters.activity().onApplicationInit(activity.getApplicationContext());
        Adapters.sdk().init(activity);
    }

    public void exit(Activity activity) {
        Adapters.sdk().exit(activity);
    }

    public void onCreate(Activity activity) {
        Adapters.bind(activity);
        Adapters.activity().onCreate(activity);
    }

    public void onStart(Activity activity) {
        Adapters.activity().onStart(activity);
    }

    public void onRestart(Activity activity) {
        Adapters.activity().onRestart(activity);
    }

    public void onResume(Activity activity) {
        Adapters.activity().onResume(activity);
    }

    public void onPause(Activity activity) {
        Adapters.activity().onPause(activity);
    }

    public void onStop(Activity activity) {
        Adapters.activity().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        Adapters.activity().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        Adapters.activity().onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Adapters.activity().onActivityResult(activity, requestCode, resultCode, data);
    }
}
