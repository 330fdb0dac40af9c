/*
 * Relaunches the app from its launcher intent when the notification's broadcast arrives; an app
 * with no launcher activity gets nothing.
 */
package com.zeus.androidkeepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A tap on the keep-alive notification: brings the game back to the front.
 */
public class MuteMusicServiceNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // NEW_TASK is required to start an activity from a receiver's context, and
            // RESET_TASK_IF_NEEDED brings the existing task forward.
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
        }
    }
}
