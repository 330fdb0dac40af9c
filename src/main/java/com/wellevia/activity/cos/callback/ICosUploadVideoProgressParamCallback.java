/*
 * Adds progress, complete out of target, to the video param callback.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadVideoProgressParamCallback extends ICosUploadVideoParamCallback {
    void onProgress(long complete, long target);
}
