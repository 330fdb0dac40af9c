/*
 * Receives the server's check of an uploaded asset and completes the upload for the caller. It
 * reaches the caller's callback and uuid through the UploadResultCallback and its
 * CosUploadUrlCallback. It reports the accessUrl and jsonInfo captured from the upload result.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.net.ResponseCallback;
import com.wellevia.activity.utils.Logger;

class UploadCheckResultCallback implements ResponseCallback {

    final UploadResultCallback resultCallback;
    final String accessUrl;
    final String jsonInfo;

    UploadCheckResultCallback(UploadResultCallback resultCallback, String accessUrl, String jsonInfo) {
        this.resultCallback = resultCallback;
        this.accessUrl = accessUrl;
        this.jsonInfo = jsonInfo;
    }

    @Override
    public void onFail(int i, String s) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onFail code = " + i + ", msg = " + s);
        // Only mustUpload 1 turns a failed check into a failure; any other value reports success
        // with the already uploaded URL.
        if (resultCallback.mustUpload == 1) {
            if (resultCallback.urlCallback.callback != null) {
                resultCallback.urlCallback.callback.onFail(resultCallback.urlCallback.uuid, i, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + s);
            }
        } else {
            // 非必须上传可以容错
            if (resultCallback.urlCallback.callback != null) {
                resultCallback.urlCallback.callback.onSuccess(resultCallback.urlCallback.uuid, accessUrl, jsonInfo);
            }
        }
    }

    @Override
    public void onSuccess(String uuid, String finalJsonString) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onSuccess uuid = " + uuid + ", finalJsonString = " + finalJsonString);
        // The uuid passed on is the one from the check response, and finalJsonString is only
        // logged.
        if (resultCallback.urlCallback.callback != null) {
            resultCallback.urlCallback.callback.onSuccess(uuid, accessUrl, jsonInfo);
        }
    }
}
