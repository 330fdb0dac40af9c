/*
 * Adds progress, complete out of target, to the param upload callback.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadProgressParamCallback extends ICosUploadParamCallback {
    void onProgress(long complete, long target);
}
