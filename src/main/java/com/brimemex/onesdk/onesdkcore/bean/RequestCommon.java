/*
 * Base of every request body. NetworkConfig.send sets the app id, the channel id and the current
 * time in milliseconds just before posting, so callers never set these three themselves.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Fields every OneSDK request carries (filled in by NetworkConfig).
 */
public abstract class RequestCommon {
    private int appId;
    private int channelId;
    private long time;

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
