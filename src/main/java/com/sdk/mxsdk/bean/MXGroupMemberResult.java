/*
 * One page of group members as mapped by Gson, with getters only.
 */
package com.sdk.mxsdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一页群成员，seq 为本页最后一个成员的更新时间，作为下一页的游标
 */
public class MXGroupMemberResult {

    /**
     * A missing memberList key leaves null rather than an empty list, and a missing seq reads 0.
     */
    @Expose
    @SerializedName("memberList")
    private List<MXGroupMember> memberList;

    @Expose
    @SerializedName("seq")
    private long seq;

    public List<MXGroupMember> getMemberList() {
        return memberList;
    }

    public long getSeq() {
        return seq;
    }
}
