/*
 * Gson data holder for a user's qualification record, read from JSON keys that match the field
 * names. It has no setters, so values come only from deserialisation: keys missing from the JSON
 * leave the int fields at 0 and the String fields at null. @Expose only changes behaviour when the
 * Gson instance is built to exclude fields without it.
 */
package com.brimemex.fatigue.cdkey.net.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserActiveQualification {

    @SerializedName("appId")
    @Expose
    private String appId;

    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("deviceTotal")
    @Expose
    private int deviceTotal;

    @SerializedName("whitelist")
    @Expose
    private int whitelist;

    @SerializedName("deviceLogged")
    @Expose
    private int deviceLogged;

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public int getDeviceTotal() {
        return deviceTotal;
    }

    public int getWhitelist() {
        return whitelist;
    }

    public int getDeviceLogged() {
        return deviceLogged;
    }
}
