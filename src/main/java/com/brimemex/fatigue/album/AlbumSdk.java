/*
 * Eager singleton whose init and setUserInfo only write debug log lines; the app key and token are
 * accepted but never put into the log text.
 */
package com.brimemex.fatigue.album;

import android.content.Context;

import com.brimemex.fatigue.util.FatigueLog;

/**
 * Entry of the album feature; it only records the app and user it is set up for.
 */
public class AlbumSdk {

    private static final AlbumSdk INSTANCE = new AlbumSdk();

    public static AlbumSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int appId, String appKey, int channelId) {
        FatigueLog.logDebug("FatiguePlatform", "AlbumSdk init appId=" + appId + " channelId=" + channelId);
    }

    public void setUserInfo(String userId, int serverId, String roleId, String token) {
        FatigueLog.logDebug("FatiguePlatform", "AlbumSdk setUserInfo userId=" + userId + " serverId=" + serverId + " roleId=" + roleId);
    }

    /**
     * Lifecycle hooks with empty bodies, so calling them in any order has no effect.
     */
    public void onStart() {
    }

    public void onStop() {
    }
}
