package com.wellevia.activity.moment.core;

/**
 * Result callback for network requests; the success data must be cast by the caller.
 */
public interface MomentCallback {

    /**
     * 成功回调
     */
    void onSuccess(Object data);

    /**
     * 失败回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onFail(int errorCode, String errorMsg);
}
