/*
 * Handles the storage library's events for an upload of a file on disk started by
 * FileUploadUrlCallback. It uses that url callback's fields to reach the caller, the uuid, the
 * bean and the config manager. On success the caller gets the access URL first, then success is
 * reported if logging is enabled, and finally the asset may be recorded on the server, with the
 * reply logged by FileReportCallback. Failures and progress are passed straight on to the caller.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadProgressCallback;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class FileUploadTaskCallback extends CosTaskCallBack {
    FileUploadTaskCallback(FileUploadUrlCallback urlCallback, int mustUpload, boolean enableLog) {
        this.urlCallback = urlCallback;
        this.mustUpload = mustUpload;
        this.enableLog = enableLog;
    }

    private final FileUploadUrlCallback urlCallback;
    private final int mustUpload;
    private final boolean enableLog;

    public void handleUploadResult(UploadResult uploadResult) {
        Logger.d("UploadAndDownloadManager CosManager uploadFile "
                + "onSuccess uploadResult = " + uploadResult);
        // Starts empty, so a null result or a missing access URL still gives the caller and the
        // report a non-null URL.
        String tempUrl = "";
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            Logger.d("UploadAndDownloadManager uploadFile uploadResult.accessUrl = "
                    + uploadResult.accessUrl);
            tempUrl = uploadResult.accessUrl;
        }
        Logger.d("UploadAndDownloadManager CosManager uploadFile tempUrl = "
                + tempUrl + ", mustUpload = " + mustUpload);
        // The caller is told before the asset-record request, so its success is independent of
        // that request's outcome.
        if (urlCallback.callback != null) {
            urlCallback.callback.onSuccess(urlCallback.uuid, tempUrl);
        }
        // 埋点
        if (enableLog) {
            urlCallback.manager.configManager.reportUploadSuccess(urlCallback.bean, tempUrl,
                    3, false);
        }

        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager CosManager uploadResult.isUploadUrl = "
                    + uploadResult.isUploadUrl);
            // The asset is recorded only when there is a uuid and isUploadUrl is exactly 1. With
            // an empty tempUrl the request is still sent with that empty value.
            if (!TextUtils.isEmpty(urlCallback.uuid)
                    && uploadResult.isUploadUrl == 1) {
                ActivityApiRequests.createAssetPutCall(urlCallback.context,
                        urlCallback.uuid, tempUrl, urlCallback.bean.businessType,
                        urlCallback.bean.appId).enqueue(new FileReportCallback(this));
            }
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadFile "
                + "uploadResult onFail i = " + i + ", s = " + s);
        // Keeps the library's error code unchanged and prefixes the message, so a storage failure
        // reads differently from a URL-fetch failure raised in FileUploadUrlCallback.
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
        // Only callbacks that also implement the progress interface receive progress. The log
        // labels l as completed and l1 as target.
        if (urlCallback.callback instanceof ICosUploadProgressCallback) {
            ((ICosUploadProgressCallback)urlCallback.callback).onProgress(l, l1);
        }
        Logger.d("UploadAndDownloadManager CosManager uploadFile onProgress complete = " + l
                + ", target = " + l1 + ", uuid = " + urlCallback.uuid);
    }

    @Override
    public void onSuccess(Object o) {
        // The library delivers the result as Object, and the cast expects an UploadResult. A null
        // result is handled by the null checks in handleUploadResult.
        handleUploadResult((UploadResult) o);
    }
}
