/*
 * Adds byte progress, complete out of target, to the plain upload callback.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadProgressCallback extends ICosUploadCallback {
    void onProgress(long complete, long target);
}
