/*
 * Callback reporting file transfer progress and speed for a file id.
 */
package com.sdk.mxsdk.im.core;

public abstract interface MXHttpProgress {

    public abstract void onProgress(String type, int fileType, int height, String fileId, int speed, int progress, Object extra);
}
