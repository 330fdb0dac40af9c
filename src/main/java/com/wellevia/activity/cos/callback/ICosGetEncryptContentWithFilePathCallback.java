/*
 * Delivers a base64 string, a length and a file path, or a failure code.
 */
package com.wellevia.activity.cos.callback;

public interface ICosGetEncryptContentWithFilePathCallback {
    void onSuccess(String base64, long length, String filePath);

    void onFail(int code, String msg);
}
