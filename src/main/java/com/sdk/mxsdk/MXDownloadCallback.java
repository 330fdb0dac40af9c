/*
 * Adds progress updates to a String value callback, so one listener receives progress and then the
 * result or the error.
 */
package com.sdk.mxsdk;

import com.sdk.mxsdk.bean.MXProgressInfo;

/**
 * 文件下载回调：onProgress 报告进度，onSuccess 给出本地文件路径
 */
public interface MXDownloadCallback extends MXValueCallBack<String> {

    void onProgress(MXProgressInfo progressInfo);
}
