/*
 * Delivers a downloaded asset's uuid with its path and bytes, or a failure.
 */
package com.wellevia.activity.cos.callback;

public interface ICosDownloadCallback {
    void onSuccess(String uuid, String path, byte[] data);

    void onFail(String uuid, int code, String msg);
}
