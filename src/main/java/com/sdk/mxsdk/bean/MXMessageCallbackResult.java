/*
 * Pair delivered through the callback of the send, resend and local insert methods, linking the
 * clientMsgId known at call time to the numeric msgId.
 */
package com.sdk.mxsdk.bean;

public class MXMessageCallbackResult {

    private String clientMsgId;
    private long msgId;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "MXMessageCallbackResult{" +
                "clientMsgId='" + clientMsgId + '\'' +
                ", msgId=" + msgId +
                '}';
    }
}
