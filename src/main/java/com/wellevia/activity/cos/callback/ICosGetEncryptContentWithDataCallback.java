/*
 * Delivers a base64 string, a length and the bytes, or a failure code.
 */
package com.wellevia.activity.cos.callback;

public interface ICosGetEncryptContentWithDataCallback {
    void onSuccess(String base64, long length, byte[] data);

    void onFail(int code, String msg);
}
