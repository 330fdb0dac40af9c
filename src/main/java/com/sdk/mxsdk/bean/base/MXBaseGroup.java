/*
 * Gson-mapped base group record carrying the group id and its create and update times. The fields
 * are private with getters only, so subclasses cannot set them either.
 */
package com.sdk.mxsdk.bean.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MXBaseGroup {

    @Expose
    @SerializedName("gid")
    private String gid;         // 群组ID

    /**
     * Both times read 0 when their keys are absent.
     */
    @Expose
    @SerializedName("createTime")
    private long createTime;

    @Expose
    @SerializedName("updateTime")
    private long updateTime;

    public String getGid() {
        return gid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
