/*
 * Reports the upload's url for its uuid, or the uuid with an error.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadCallback {
    void onSuccess(String uuid, String url);

    void onFail(String uuid, int code, String msg);
}
