/*
 * Generic callback carrying an event code, a result code, a description and an extra object.
 */
package com.sdk.mxsdk.im.core;

public abstract interface MXImEvent {
    public abstract void onEvent(int event, int code, String desc, Object extra);
}
