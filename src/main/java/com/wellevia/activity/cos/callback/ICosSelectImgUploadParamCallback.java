/*
 * Delivers an array of urls and an array of extend infos, or a failure.
 */
package com.wellevia.activity.cos.callback;

public interface ICosSelectImgUploadParamCallback {
    void onSuccess(String[] urls, String[] extendInfos);

    void onFail(int code, String msg);
}
