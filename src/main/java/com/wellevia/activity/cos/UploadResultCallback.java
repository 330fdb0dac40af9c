/*
 * Receives the COS upload outcome and routes it to the caller's callback held in the
 * CosUploadUrlCallback. A non-null result may be reported first. It is then either sent to the
 * server for a check through UploadCheckResultCallback or delivered directly. A null result or a
 * COS failure becomes a failure. Progress is passed on only to callbacks that implement
 * ICosUploadProgressParamCallback.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadProgressParamCallback;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class UploadResultCallback extends CosTaskCallBack {

    final CosUploadUrlCallback urlCallback;
    /**
     * The rule's must-upload flag, which UploadCheckResultCallback reads when the server check
     * fails.
     */
    final int mustUpload;
    final boolean enableLog;

    UploadResultCallback(CosUploadUrlCallback urlCallback, int mustUpload, boolean enableLog) {
        this.urlCallback = urlCallback;
        this.mustUpload = mustUpload;
        this.enableLog = enableLog;
    }

    @Override
    public void onSuccess(Object o) {
        // The cast expects CosManager to pass an UploadResult; a null object is handled below.
        UploadResult uploadResult = (UploadResult) o;
        Logger.d("UploadAndDownloadManager uploadImage CosManager uploadImage onSuccess uploadResult = " + uploadResult);
        String tempUrl = "";
        String jsonString = "";
        // Both values stay empty strings unless accessUrl is non-empty, so a result without
        // accessUrl is still delivered, with an empty URL.
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            tempUrl = uploadResult.accessUrl;
            jsonString = uploadResult.jsonInfo;
            Logger.d("UploadAndDownloadManager uploadImage uploadResult.accessUrl = " + uploadResult.accessUrl + ", jsonString = " + jsonString);
        }
        Logger.d("UploadAndDownloadManager CosManager uploadImage tempUrl" + uploadResult + ", mustUpload = " + mustUpload);
        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager CosManager uploadImage uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            // The report uses uploadResult.accessUrl directly, so it may be empty.
            if (enableLog) {
                urlCallback.manager.configManager.reportUploadSuccess(urlCallback.bean, uploadResult.accessUrl, 1, false);
            }
            // When isUploadUrl is 1, the caller hears nothing until checkAssetPutAsync answers.
            if (uploadResult.isUploadUrl == 1) { // 需再向服务端校验上传结果
                ActivityApiRequests.checkAssetPutAsync(urlCallback.uuid, tempUrl, urlCallback.bean.businessType, urlCallback.bean.appId, new UploadCheckResultCallback(this, tempUrl, jsonString));
            } else {
                if (urlCallback.callback != null){
                    urlCallback.callback.onSuccess(urlCallback.uuid, tempUrl, jsonString);
                }
            }
        } else {
            if (urlCallback.callback != null) {
                urlCallback.callback.onFail(urlCallback.uuid, -502, "CosManager.uploadImage onFail, uploadResult is null");
            }
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage uploadResult onFail i = " + i + ", s = " + s);
        // The failure is forwarded before it is reported, and the COS code is kept as it is.
        if (urlCallback.callback != null) {
            urlCallback.callback.onFail(urlCallback.uuid, i, "CosManager.uploadImage onFail, cos : " + s);
        }

        if (enableLog) {
            urlCallback.manager.configManager.reportUploadFailure(urlCallback.bean, 1, false, i, s);
        }
    }

    @Override
    public void onProgress(long complete, long target) {
        // The progress line is logged on every call, even when the callback is null or lacks the
        // progress method.
        if (urlCallback.callback instanceof ICosUploadProgressParamCallback) {
            ((ICosUploadProgressParamCallback) urlCallback.callback).onProgress(complete, target);
        }
        Logger.e("UploadAndDownloadManager CosManager uploadImage onProgress complete= " + complete + ", target = " + target + ", uuid = " + urlCallback.uuid);
    }
}
