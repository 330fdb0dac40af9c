/*
 * Request body with the user id and temporary token, on top of the appId and timestamp that every
 * newer-API request carries; it has setters only, no getters.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Asks whether the account is pending cancellation.
 */
public class NewApiRequestCancellationCheck extends NewApiRequestCommon {
    private String userId;
    private String tempToken;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }
}
