/*
 * Reports a video upload's cover url and video url for its uuid.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadVideoCallback {
    void onSuccess(String uuid, String coverUrl, String url);

    void onFail(String uuid, int code, String msg);
}
