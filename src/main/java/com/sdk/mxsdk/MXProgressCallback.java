/*
 * Adds progress updates to the plain result callback while the operation runs.
 */
package com.sdk.mxsdk;

import com.sdk.mxsdk.bean.MXProgressInfo;

/**
 * 带进度的操作回调
 */
public interface MXProgressCallback extends MXCallBack {

    void onProgress(MXProgressInfo progressInfo);
}
