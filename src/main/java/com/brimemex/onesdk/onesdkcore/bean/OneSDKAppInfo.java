/*
 * A plain mutable holder for the app's id and key, the channel's id, name and version, and the
 * login and pay scheme versions. It has getters and setters only, with no checks on any value.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * The app and channel the SDK was initialised for.
 */
public class OneSDKAppInfo {
    /**
     * The int ids default to 0 until set, so an unset id reads as 0 rather than null.
     */
    private int appId;
    private String appKey;
    private int channelId;
    private String channelName;
    /**
     * The version strings are only stored and returned here and are never parsed or compared.
     */
    private String channelVersion;
    private String loginSchemeVersion;
    private String paySchemeVersion;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public String getLoginSchemeVersion() {
        return loginSchemeVersion;
    }

    public void setLoginSchemeVersion(String loginSchemeVersion) {
        this.loginSchemeVersion = loginSchemeVersion;
    }

    public String getPaySchemeVersion() {
        return paySchemeVersion;
    }

    public void setPaySchemeVersion(String paySchemeVersion) {
        this.paySchemeVersion = paySchemeVersion;
    }
}
