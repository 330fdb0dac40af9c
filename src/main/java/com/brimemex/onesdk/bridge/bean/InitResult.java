/*
 * Mutable record of an SDK init attempt: whether a result arrived, whether it succeeded, its
 * message and an init callback.
 */
package com.brimemex.onesdk.bridge.bean;

import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;

public class InitResult {

    /**
     * Both flags default to false, so a fresh instance cannot be told apart from a failed one by
     * mIsInitializeSuccess alone, and this flag must be checked as well.
     */
    private boolean mIsInitialed;

    private boolean mIsInitializeSuccess;

    private String mMsg;

    /**
     * Stays null until setIInitCallback is called.
     */
    private IOneSDKAPICallback.IInitCallback mIInitCallback;

    public boolean isInitialed() {
        return mIsInitialed;
    }

    public void setInitialed(boolean isInitialed) {
        this.mIsInitialed = isInitialed;
    }

    public boolean isInitializeSuccess() {
        return mIsInitializeSuccess;
    }

    public void setInitializeSuccess(boolean isInitializeSuccess) {
        this.mIsInitializeSuccess = isInitializeSuccess;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public IOneSDKAPICallback.IInitCallback getIInitCallback() {
        return mIInitCallback;
    }

    public void setIInitCallback(IOneSDKAPICallback.IInitCallback IInitCallback) {
        this.mIInitCallback = IInitCallback;
    }
}
