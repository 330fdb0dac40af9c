/*
 * Gson-mapped user profile with getters only: id, nickname, avatar, extension text and two
 * timestamps. toString lists every field for logging.
 */
package com.sdk.mxsdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MXUserInfo {

    @Expose
    @SerializedName("uid")
    private String uid;         // 用户ID

    @Expose
    @SerializedName("nickname")
    private String nickname;    // 昵称

    @Expose
    @SerializedName("avatar")
    private String avatar;      // 头像

    @Expose
    @SerializedName("ext")
    private String ext;         // 扩展字段

    /**
     * Both timestamps read 0 when their keys are absent.
     */
    @Expose
    @SerializedName("createTime")
    private long createTime;

    @Expose
    @SerializedName("updateTime")
    private long updateTime;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getExt() {
        return ext;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * A null string field prints as 'null' inside the quotes, so it looks the same as the literal
     * text null.
     */
    @Override
    public String toString() {
        return "MXUserInfo{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", ext='" + ext + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
