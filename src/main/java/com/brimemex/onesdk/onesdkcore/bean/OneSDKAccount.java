/*
 * A plain mutable holder of the account's id, token, IP, new-user flag and previous login time. It
 * does no validation, so each field stays null, false or 0 until it is set.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * The OneSDK account of the logged-in user.
 */
public class OneSDKAccount {
    private String userId;
    private String token;
    private String ip;
    /**
     * Defaults to false, so an account that was never marked reads as a returning user.
     */
    private boolean newUser;
    private long prevLoginTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public long getPrevLoginTime() {
        return prevLoginTime;
    }

    public void setPrevLoginTime(long prevLoginTime) {
        this.prevLoginTime = prevLoginTime;
    }
}
