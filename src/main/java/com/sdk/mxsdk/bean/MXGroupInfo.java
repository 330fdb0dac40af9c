/*
 * Group record built on MXBaseGroup, adding name, owner, description, app extension, member count
 * and member update time, each under a Gson key equal to its field name. The group API hands lists
 * of it back from its group list and joined group list queries. toString combines these fields
 * with the inherited gid and timestamps, read through getters.
 */
package com.sdk.mxsdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sdk.mxsdk.bean.base.MXBaseGroup;

public class MXGroupInfo extends MXBaseGroup {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("ownerUid")
    private String ownerUid;    // 群主的UID

    @Expose
    @SerializedName("ext")
    private String ext;         // 群介绍

    @Expose
    @SerializedName("appExt")
    private String appExt;      // 应用扩展字段

    /**
     * Stored as given; nothing in this class keeps it in step with any member list fetched
     * separately.
     */
    @Expose
    @SerializedName("memberCount")
    private int memberCount;    // 群成员个数

    /**
     * Held as a long, the same type as the lastUpdateTime that getGroupMemberList and
     * getGroupMemberOnlineList take for paging.
     */
    @Expose
    @SerializedName("memberUpdateTime")
    private long memberUpdateTime;  // 群内成员最后更新时间

    public String getAppExt() {
        return appExt;
    }

    public String getExt() {
        return ext;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public long getMemberUpdateTime() {
        return memberUpdateTime;
    }

    public String getName() {
        return name;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public void setAppExt(String appExt) {
        this.appExt = appExt;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMemberUpdateTime(long memberUpdateTime) {
        this.memberUpdateTime = memberUpdateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    @Override
    public String toString() {
        return "MXGroupInfo{" +
                "name='" + name + '\'' +
                ", ownerUid='" + ownerUid + '\'' +
                ", ext='" + ext + '\'' +
                ", appExt='" + appExt + '\'' +
                ", memberCount=" + memberCount +
                ", memberUpdateTime=" + memberUpdateTime +
                ", gid='" + getGid() + '\'' +
                ", createTime=" + getCreateTime() +
                ", updateTime=" + getUpdateTime() +
                '}';
    }
}
