/*
 * Gson-mapped group member with getters only, so its values come solely from deserialization. Each
 * JSON key is fixed by SerializedName, so renaming a Java field keeps the mapping.
 */
package com.sdk.mxsdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 群成员：角色、禁言状态、个人备注
 */
public class MXGroupMember {

    @Expose
    @SerializedName("uid")
    private String uid;

    /**
     * A reply without these keys leaves role 0, mute false and updateTime 0.
     */
    @Expose
    @SerializedName("role")
    private int role;           // 参考 MXPlatform.GroupRole

    @Expose
    @SerializedName("mute")
    private boolean mute;       // 是否禁言

    @Expose
    @SerializedName("remark")
    private String remark;      // 群内备注

    @Expose
    @SerializedName("updateTime")
    private long updateTime;

    public String getUid() {
        return uid;
    }

    public int getRole() {
        return role;
    }

    public boolean isMute() {
        return mute;
    }

    public String getRemark() {
        return remark;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
