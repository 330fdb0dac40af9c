/*
 * Callback for operations that produce no value: onSuccess when the operation completes, onError
 * with a code and message otherwise.
 */
package com.sdk.mxsdk;

/**
 * 操作结果回调
 */
public interface MXCallBack {

    void onSuccess();

    void onError(int code, String message);
}
