/*
 * Gson-mapped session key made of the peer or group id, the session type and the last update time;
 * getters only.
 */
package com.sdk.mxsdk.bean.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MXBaseSession {

    @Expose
    @SerializedName("to")
    private String to;          // 单聊为对方uid，群聊为gid

    /**
     * A missing key reads 0, which is neither of the two types listed.
     */
    @Expose
    @SerializedName("type")
    private int type;           // 会话类型 1单聊、2群聊

    @Expose
    @SerializedName("updateTime")
    private long updateTime;

    public String getTo() {
        return to;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
