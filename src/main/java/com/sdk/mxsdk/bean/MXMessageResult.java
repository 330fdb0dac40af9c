/*
 * Returned directly by the send, resend and local insert methods. Its clientMsgId is what later
 * matches the MXMessageCallbackResult delivered to their callback.
 */
package com.sdk.mxsdk.bean;

public class MXMessageResult {

    private String clientMsgId;
    private long msgTime;
    private String msgSeq;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setMsgSeq(String msgSeq) {
        this.msgSeq = msgSeq;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

}
