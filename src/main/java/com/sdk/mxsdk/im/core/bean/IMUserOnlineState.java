/*
 * Gson-mapped online flag; a reply without the key reads as offline.
 */
package com.sdk.mxsdk.im.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMUserOnlineState {
    @Expose
    @SerializedName("online")
    private boolean online;

    public boolean isOnline() {
        return online;
    }
}
