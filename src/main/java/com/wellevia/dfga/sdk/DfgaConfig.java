/*
 * Plain holder of the app identity values that MemoryCache keeps for stamping events.
 */
package com.wellevia.dfga.sdk;

/**
 * The app the analytics SDK reports for; every event carries these values.
 */
public class DfgaConfig {
    public int appId;
    public int oneAppId;
    public String platform;
    public String mediaId;
    public String channelId;
}
