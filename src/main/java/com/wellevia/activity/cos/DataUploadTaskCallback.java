/*
 * Handles the storage library's events for an upload of in-memory bytes started by
 * DataUploadUrlCallback. It reaches the caller's callback, uuid, bean, context and config manager
 * through that url callback. A success first hands the access URL to the caller, then reports
 * success if logging is enabled, and last, when the result asks for it, records the asset on the
 * server, whose answer goes to DataReportCallback. Failures and progress are forwarded to the
 * caller the same way.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadProgressCallback;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class DataUploadTaskCallback extends CosTaskCallBack {
    DataUploadTaskCallback(DataUploadUrlCallback urlCallback, int mustUpload, boolean enableLog) {
        this.urlCallback = urlCallback;
        this.mustUpload = mustUpload;
        this.enableLog = enableLog;
    }

    private final DataUploadUrlCallback urlCallback;
    private final int mustUpload;
    private final boolean enableLog;

    public void handleUploadResult(UploadResult uploadResult) {
        Logger.d("UploadAndDownloadManager CosManager uploadFile "
                + "onSuccess uploadResult = " + uploadResult);
        // Defaults to an empty string, so a null result or a missing access URL still gives the
        // caller and the report a non-null URL.
        String tempUrl = "";
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            tempUrl = uploadResult.accessUrl;
        }
        Logger.d("UploadAndDownloadManager CosManager uploadFile tempUrl = "
                + tempUrl + ", mustUpload = " + mustUpload);
        // The caller is told of success before the asset-record request is sent, so its success
        // never waits on that request.
        if (urlCallback.callback != null) {
            urlCallback.callback.onSuccess(urlCallback.uuid, tempUrl);
        }
        // 埋点
        if (enableLog) {
            urlCallback.manager.configManager.reportUploadSuccess(urlCallback.bean, tempUrl,
                    3, false);
        }

        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager uploadFile uploadResult.isUploadUrl = "
                    + uploadResult.isUploadUrl);
            // The asset is recorded only when there is a uuid and isUploadUrl is exactly 1. The
            // request is still sent when tempUrl fell back to empty.
            if (!TextUtils.isEmpty(urlCallback.uuid)
                    && uploadResult.isUploadUrl == 1) {
                ActivityApiRequests.createAssetPutCall(urlCallback.context,
                        urlCallback.uuid, tempUrl, urlCallback.bean.businessType,
                        urlCallback.bean.appId).enqueue(new DataReportCallback(this));
            }
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadFile "
                + "uploadResult onFail i = " + i + ", s = " + s);
        // The library's error code passes through unchanged. The message gets a prefix that
        // separates storage failures from the URL-fetch failures raised in DataUploadUrlCallback.
        if (urlCallback.callback != null) {
            urlCallback.callback.onFail(urlCallback.uuid, i,
                    "CosManager.uploadFile onFail, cos : " + s);
        }

        // 埋点
        if (enableLog) {
            urlCallback.manager.configManager.reportUploadFailure(urlCallback.bean,
                    3, false, i, s);
        }
    }

    @Override
    public void onProgress(long l, long l1) {
        // Progress reaches the caller only if its callback also implements the progress interface.
        // The log labels l as the completed amount and l1 as the target.
        if (urlCallback.callback instanceof ICosUploadProgressCallback) {
            ((ICosUploadProgressCallback)urlCallback.callback).onProgress(l, l1);
        }
        Logger.e("UploadAndDownloadManager CosManager uploadFile onProgress complete = " + l
                + ", target = " + l1 + ", uuid = " + urlCallback.uuid);
    }

    @Override
    public void onSuccess(Object o) {
        // The library delivers the result as Object, and the cast expects an UploadResult. A null
        // result is handled by the null checks in handleUploadResult.
        handleUploadResult((UploadResult)o);
    }
}
