package com.wellevia.activity.callback;

/**
 * Receives a download outcome; unlike FileCallback, a failure reports a string code along with the
 * message.
 */
public interface DownloadCallback {

    void onSuccess(String path, String url, byte[] bytes);
    /**
     * 上传失败原因
     *
     * @param code
     * @param msg
     */
    void onFailure(String code, String msg);
}
