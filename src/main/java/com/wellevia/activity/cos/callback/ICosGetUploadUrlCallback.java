/*
 * Delivers one path string on success, or a code and a message.
 */
package com.wellevia.activity.cos.callback;

public interface ICosGetUploadUrlCallback {
    void onSuccess(String path);

    void onFail(int code, String msg);
}
