/*
 * Gson-mapped result of a session operation holding the session id and its update time. Both read
 * 0 when their keys are missing from the JSON.
 */
package com.sdk.mxsdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 会话操作的结果
 */
public class MXSessionResult {

    @Expose
    @SerializedName("sessionId")
    private long sessionId;

    @Expose
    @SerializedName("updateTime")
    private long updateTime;

    public long getSessionId() {
        return sessionId;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
