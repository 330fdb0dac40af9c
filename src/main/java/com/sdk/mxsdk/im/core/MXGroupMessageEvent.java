/*
 * Callback for group messages, with the fields of MXMessageEvent plus isOffline and isRecall
 * flags.
 */
package com.sdk.mxsdk.im.core;

public abstract interface MXGroupMessageEvent {

    public abstract void onMessageEvent(long id, String to, String uName, long createTime, boolean isRead, String appExt, String content, boolean isOffline, boolean isRecall, int msgType, String attachText,
                                        boolean isRead1, int readStatus, String fromId, int deleteType, Object extra);

}
