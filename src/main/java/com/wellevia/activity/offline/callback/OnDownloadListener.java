/*
 * Reports download progress, then exactly one outcome: failure message or success.
 */
package com.wellevia.activity.offline.callback;

public interface OnDownloadListener {
    void onDownLoadProgress(double progress);

    void onDownLoadFail(String msg);

    void onDownLoadSuccess();
}
