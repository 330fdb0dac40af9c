/*
 * Callback for session changes, with the session id given as a String.
 */
package com.sdk.mxsdk.im.core;

public abstract interface MXSessionEvent {


    public abstract void OnSessionEvent(String sessionId, int eventType, int deleteType, int lastMessageId, String lastMessageData, Object extra);
}
