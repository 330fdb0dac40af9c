/*
 * Callback for one message, delivered as separate fields with an untyped extra object last.
 */
package com.sdk.mxsdk.im.core;

public abstract interface MXMessageEvent {

    public abstract void onMessageEvent(long id, String to, String uName, long createTime, boolean isRead, String appExt, String content, int msgType, String attachText, boolean isRead1, int readStatus, String fromId, int deleteType, Object extra);
}
