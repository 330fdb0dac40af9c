/*
 * Eager singleton: onStart stamps the monotonic clock, and onStop logs the elapsed whole seconds
 * with the stored app, user, server and role, then clears the stamp.
 */
package com.brimemex.fatigue.session;

import android.content.Context;
import android.os.SystemClock;

import com.brimemex.fatigue.util.FatigueLog;

/**
 * Tracks the foreground play sessions of the current user and role and logs each one's length.
 */
public class SessionTracker {

    private static final SessionTracker INSTANCE = new SessionTracker();

    private int appId;
    private String userId = "";
    private String roleId = "";
    private String serverId = "";
    /**
     * Zero means no session is open, so onStop without a prior onStart, or a second onStop, logs
     * nothing.
     */
    private long startedAt;

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int appId, String appKey) {
        this.appId = appId;
    }

    public void setUserInfo(String userId, String roleId, String serverId) {
        this.userId = userId;
        this.roleId = roleId;
        this.serverId = serverId;
    }

    public void onStart() {
        // elapsedRealtime ignores wall-clock changes, and a second onStart restarts the count.
        startedAt = SystemClock.elapsedRealtime();
    }

    public void onStop() {
        if (startedAt > 0) {
            // Integer division drops the remainder, so 90500 ms logs seconds=90.
            FatigueLog.logDebug("FatiguePlatform", "[Session] appId=" + appId + " userId=" + userId + " serverId=" + serverId
                    + " roleId=" + roleId + " seconds=" + (SystemClock.elapsedRealtime() - startedAt) / 1000);
            startedAt = 0;
        }
    }
}
