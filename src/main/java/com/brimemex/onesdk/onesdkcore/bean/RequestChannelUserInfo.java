/*
 * Request body for what a channel knows about one OneSDK user. Values go in only through setters,
 * and the class has no getters. The app, channel and time fields inherited from RequestCommon are
 * stamped when the body is sent.
 */
package com.brimemex.onesdk.onesdkcore.bean;

import java.util.Map;

/**
 * The channel's user info for a OneSDK user.
 */
public class RequestChannelUserInfo extends RequestCommon {
    private String uid;
    private long t;
    private String channelUid;
    private String sex;
    private String realNameAuth;
    private String adult;
    private String birthday;
    private String age;
    private String pi;
    /**
     * The map is stored by reference, so later changes the caller makes to it are still visible in
     * this request.
     */
    private Map<String, String> extra;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setT(long t) {
        this.t = t;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setRealNameAuth(String realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
