/*
 * Callback for a response, carrying its type, result code, result text and an extra object.
 */
package com.sdk.mxsdk.im.core;

public interface MXResponseEvent {
    public void onResponse(int type, int code, String result, Object extra);
}
