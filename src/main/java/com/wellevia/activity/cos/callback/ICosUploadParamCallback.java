/*
 * Like the plain upload result, but with an extend JSON string beside the url.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadParamCallback {
    void onSuccess(String uuid, String url, String extendJson);

    void onFail(String uuid, int code, String msg);
}
