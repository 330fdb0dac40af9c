/*
 * Read-only login answer on top of the common code and message.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Login answer: the OneSDK uid and token, and extra values (userIp, oneNewUserFlag, prevLoginTime, oneTempToken...).
 */
public class ResponseLogin extends ResponseCommon {
    private String uid;
    private String token;
    /**
     * Untyped Object, so callers must check what it actually holds before casting.
     */
    private Object extraOne;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public Object getExtraOne() {
        return extraOne;
    }
}
