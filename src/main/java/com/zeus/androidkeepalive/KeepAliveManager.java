/*
 * Keeps the keep-alive state in one eager singleton. Unity drives it through SetOn and
 * SetNotification, and the service reads it back through the getters. SetOn(true) captures the
 * game activity and its Application, registers this object for activity callbacks once per
 * Application, and then starts the service. SetOn(false), or the game activity's destruction,
 * stops it. The started-activity count and the destroyed flag come only from those callbacks, so
 * they mean nothing until the first SetOn(true) with a live activity.
 */
package com.zeus.androidkeepalive;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Keep-alive switch for Unity: while on, MuteMusicService runs in the foreground and loops silence
 * so the game survives in the background. It follows the game activity's state (background,
 * destroyed) through the application's activity callbacks.
 */
public class KeepAliveManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ZeusKeepAliveManager";
    private static final KeepAliveManager instance = new KeepAliveManager();

    private Context context;
    private Activity game;
    private volatile boolean on;
    /** The service is wanted: opened by startMuteMusicService and not closed since. */
    private volatile boolean open;
    private volatile boolean destroyed;
    private int startedActivities;
    private String notificationStr;
    private int notificationSmallIcon;
    /**
     * -1 marks a channel that was never set. Any value outside 0..255 makes
     * IsValidNotificationSmallIconColor false, so check that before calling
     * GetNotificationSmallIconColor.
     */
    private int iconR = -1, iconG = -1, iconB = -1;

    public static KeepAliveManager getInstance() {
        return instance;
    }

    /** Unity: turns keep-alive on or off for the current game activity. */
    public synchronized void SetOn(boolean on) {
        Log.i(TAG, "SetOn:" + on);
        Activity activity = UnityPlayer.currentActivity;
        if (on && activity != null) {
            // Registering only when the Application changes keeps repeated SetOn(true) calls from
            // adding this listener twice, which would count every start and stop twice.
            if (context != activity.getApplication()) {
                context = activity.getApplication();
                activity.getApplication().registerActivityLifecycleCallbacks(this);
                // The game activity is already started when Unity calls in, and its
                // onActivityStarted came before registration, so the count begins at 1 instead of
                // 0.
                startedActivities = 1;
            }
            game = activity;
            destroyed = false;
        }
        // Stored even when there is no current activity; the service still starts if an earlier
        // call captured an Application.
        this.on = on;
        if (on) {
            startMuteMusicService();
        } else {
            TryCloseMuteMusicService();
        }
    }

    /** Unity: the notification's text, and its small icon by name with the icon's color. */
    public void SetNotification(String str, String iconName, String defType, int r, int g, int b) {
        Context ctx = UnityPlayer.currentActivity;
        notificationStr = str;
        // 0 stands for no icon when there is no activity or no icon name.
        notificationSmallIcon = ctx == null || iconName == null ? 0
                : MuteMusicService.getResourceId(ctx, iconName, defType, ctx.getPackageName());
        iconR = r;
        iconG = g;
        iconB = b;
    }

    public boolean IsOn() {
        return on;
    }

    public boolean IsOpen() {
        return open;
    }

    public boolean IsDestroy() {
        return destroyed;
    }

    public boolean IsBackGround() {
        return startedActivities <= 0;
    }

    public String GetNotificationStr() {
        return notificationStr;
    }

    public int GetNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public boolean IsValidNotificationSmallIconColor() {
        return iconR >= 0 && iconR <= 255 && iconG >= 0 && iconG <= 255 && iconB >= 0 && iconB <= 255;
    }

    public int GetNotificationSmallIconColor() {
        return Color.rgb(iconR, iconG, iconB);
    }

    public void startMuteMusicService() {
        if (context == null) {
            return;
        }
        // open is set before the start attempt and stays true even if starting throws below.
        open = true;
        Intent intent = new Intent(context, MuteMusicService.class);
        try {
            // From Android O, a service started while the app may be in the background has to be
            // started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "start service fail:" + e, e);
        }
    }

    public void TryCloseMuteMusicService() {
        open = false;
        if (context != null) {
            context.stopService(new Intent(context, MuteMusicService.class));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the activity captured by SetOn counts, so other activities of the app never stop
        // the service. destroyed stays true until the next SetOn(true) with an activity.
        if (activity == game) {
            destroyed = true;
            game = null;
            TryCloseMuteMusicService();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
