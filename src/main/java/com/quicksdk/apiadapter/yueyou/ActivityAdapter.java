/*
 * Forwards the host activity's Android lifecycle callbacks to the RhPlatform singleton and logs
 * each one under a channel tag. onApplicationInit must run first. It stores the application
 * context that getResId reads, and it builds channelTag, which the other adapters copy when they
 * are constructed. onCreate stores the activity in a static field so that onNewIntent, which
 * receives no activity, can pass one on.
 */
package com.quicksdk.apiadapter.yueyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.dalsabex.platform.RhPlatform;

public class ActivityAdapter implements IActivityAdapter {
    /**
     * Set by onCreate and null until then, so an onNewIntent that arrives before onCreate forwards
     * null.
     */
    private static Activity activity;
    private static Context appContext;
    /**
     * Empty until onApplicationInit runs; for example, a configured channel name of "abc" gives
     * "channel.abc".
     */
    public static String channelTag = "";

    /**
     * Returns the same instance on every call; the holder class creates it on the first call.
     */
    public static ActivityAdapter getInstance() {
        return ActivityAdapter$AdapterHolder.instance;
    }

    /**
     * Needs appContext, so call it only after onApplicationInit. Android
     * returns 0 when no resource matches, for example getResId("icon", "drawable").
     */
    public static int getResId(String str, String str2) {
        return appContext.getResources().getIdentifier(str, str2, appContext.getPackageName());
    }

    @Override
    public void onActivityResult(Activity activity, int i, int i2, Intent intent) {
        RhPlatform.getInstance().onActivityResult(activity, i, i2, intent);
        Log.d(channelTag, "onActivityResult");
    }

    @Override
    public void onApplicationInit(Context context) {
        appContext = context;
        channelTag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.d(channelTag, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(channelTag, "onCreate");
        // Assigned before forwarding, so the static field is already set for any later
        // onNewIntent.
        ActivityAdapter.activity = activity;
        RhPlatform.getInstance().onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(channelTag, "onDestroy");
        RhPlatform.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Uses the activity saved by onCreate, because this callback receives only the intent.
        RhPlatform.getInstance().onNewIntent(activity, intent);
        Log.d(channelTag, "onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(channelTag, "onPause");
        RhPlatform.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(channelTag, "onRestart");
        RhPlatform.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(channelTag, "onResume");
        RhPlatform.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(channelTag, "onStart");
        RhPlatform.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(channelTag, "onStop");
        RhPlatform.getInstance().onStop(activity);
    }
}
