/*
 * Reports history sync progress as a total, a sqe count and an object.
 */
package com.sdk.mxsdk.im.core;

// 同步聊天记录的接口回调
public interface MXSyncHistoryMessageProgress {
    public void onProgress(int total, int sqe, Object obj);
}
