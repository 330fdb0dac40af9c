/*
 * Callback contract for a file result, with a path, a URL and bytes on success, or a failure
 * message.
 */
package com.wellevia.activity.callback;

public interface FileCallback {


    void onSuccess(String path, String url, byte[] bytes);

    /**
     * 上传失败原因
     *
     * @param msg
     */
    void onFailure(String msg);
}
