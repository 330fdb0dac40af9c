/*
 * Holds the outcome of sending one message: a client-side id, a numeric message id, a status code
 * and a text message. Each field carries @Expose and a SerializedName equal to its own name.
 * Because of that, both of JsonHelper's Gson instances map the fields under those keys. toString
 * prints all four fields for logging.
 */
package com.sdk.mxsdk.im.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMMessageResult {
    @Expose
    @SerializedName("clientMsgId")
    private String clientMsgId;
    @Expose
    @SerializedName("msgId")
    private long msgId;
    @Expose
    @SerializedName("code")
    private int code;
    @Expose
    @SerializedName("message")
    private String message;

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "IMMessageResult{" +
                "clientMsgId='" + clientMsgId + '\'' +
                ", msgId=" + msgId +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
