/*
 * Enum singleton that formats each event into one debug line under the FatiguePlatform tag. init
 * stores the app and channel ids that every line includes; before init they print as 0, and a
 * second init replaces them. Each public record method only picks an event name and builds the
 * trailing detail text.
 */
package com.brimemex.fatigue.platform;

import android.content.Context;

import com.brimemex.fatigue.util.FatigueLog;

/**
 * Records the fatigue events of a session (role login/logout, heartbeat, bans, request errors) in
 * the fatigue log; nothing here takes part in the pass/forbid decision.
 */
public enum BanRecorder {
    INSTANCE;

    private int appId;
    private int channelId;

    public void init(Context context, int appId, int channelId) {
        this.appId = appId;
        this.channelId = channelId;
    }

    /**
     * The detail text starts with its own space, so the login and logout events pass an empty
     * string and the line ends at roleId, for example "[BanRecorder] roleLogin appId=5 channelId=7
     * userId=u1 serverId=3 roleId=r9".
     */
    private void log(String event, String userId, int serverId, String roleId, String detail) {
        FatigueLog.logDebug("FatiguePlatform", "[BanRecorder] " + event + " appId=" + appId + " channelId=" + channelId
                + " userId=" + userId + " serverId=" + serverId + " roleId=" + roleId + detail);
    }

    public void record(Context context, String userId, int serverId, String roleId, int bannedType, String reason, int realUser, int accountType) {
        log("ban", userId, serverId, roleId, " bannedType=" + bannedType + " reason=" + reason + " realUser=" + realUser + " accountType=" + accountType);
    }

    /**
     * Logs the same fields as record; the two are told apart only by the event name forbidGame
     * instead of ban.
     */
    public void recordForbidGame(Context context, String userId, int serverId, String roleId, int bannedType, String reason, int realUser, int accountType) {
        log("forbidGame", userId, serverId, roleId, " bannedType=" + bannedType + " reason=" + reason + " realUser=" + realUser + " accountType=" + accountType);
    }

    public void recordHeartStart(Context context, String userId, int serverId, String roleId, int interval) {
        log("heartStart", userId, serverId, roleId, " interval=" + interval);
    }

    public void recordHeartStop(Context context, String userId, int serverId, String roleId, int interval) {
        log("heartStop", userId, serverId, roleId, " interval=" + interval);
    }

    /**
     * Numbers and strings go in as given, so a null url or msg prints as null.
     */
    public void recordRequestError(Context context, String userId, int serverId, String roleId, int httpStatus, int errorCode, String url, String msg) {
        log("requestError", userId, serverId, roleId, " httpStatus=" + httpStatus + " errorCode=" + errorCode + " url=" + url + " msg=" + msg);
    }

    public void recordRoleLogin(Context context, String userId, int serverId, String roleId) {
        log("roleLogin", userId, serverId, roleId, "");
    }

    public void recordRoleLogout(Context context, String userId, int serverId, String roleId) {
        log("roleLogout", userId, serverId, roleId, "");
    }
}
