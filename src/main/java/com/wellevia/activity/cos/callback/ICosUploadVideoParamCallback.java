/*
 * The video upload result, with an extend JSON string after the urls.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadVideoParamCallback {
    void onSuccess(String uuid, String coverUrl, String url, String extendJson);

    void onFail(String uuid, int code, String msg);
}
