/*
 * Reports the outcome of an unzip: success, or failure with a message.
 */
package com.wellevia.activity.offline.callback;

public interface OnUnzipListener {
    void onUnzipSuccess();

    void onUnzipFail(String msg);
}
