/*
 * Request body for the channel account handed over at login. Each field is set through its own
 * setter, and any field never set stays null.
 */
package com.brimemex.onesdk.onesdkcore.bean;

import java.util.HashMap;

/**
 * Login: the channel account to exchange for a OneSDK account.
 */
public class RequestLogin extends RequestCommon {
    private String channelUid;
    private String channelToken;
    private String version;
    /**
     * The declared type is HashMap, not Map, so callers must pass a HashMap or a subclass of it.
     */
    private HashMap<String, String> extraJson;

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setExtraJson(HashMap<String, String> extraJson) {
        this.extraJson = extraJson;
    }
}
