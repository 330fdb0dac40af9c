/*
 * Gson-mapped batch of synced messages with the sequence to continue from and a flag saying more
 * remain; getters only.
 */
package com.sdk.mxsdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一次同步得到的消息，maxMsgSeq 为下次同步的起点
 */
public class MXSynMessageCallBackResult {

    @Expose
    @SerializedName("messageList")
    private List<MXMessage> messageList;

    /**
     * Kept as a string rather than a number; a missing key reads as null.
     */
    @Expose
    @SerializedName("maxMsgSeq")
    private String maxMsgSeq;

    /**
     * A missing key reads as false.
     */
    @Expose
    @SerializedName("hasMore")
    private boolean hasMore;

    public List<MXMessage> getMessageList() {
        return messageList;
    }

    public String getMaxMsgSeq() {
        return maxMsgSeq;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
