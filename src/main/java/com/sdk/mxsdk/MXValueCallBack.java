/*
 * Generic result callback: onSuccess carries a value of type T, and onError carries a code and a
 * message.
 */
package com.sdk.mxsdk;

/**
 * 带返回值的操作结果回调
 */
public interface MXValueCallBack<T> {

    void onSuccess(T value);

    void onError(int code, String message);
}
