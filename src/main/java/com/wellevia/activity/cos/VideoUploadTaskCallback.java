/*
 * Receives the cloud storage result of a video upload started by VideoUploadUrlCallback and
 * reports it to the caller's callback held there. A result counts as success only with a non-empty
 * access URL; the caller then gets the cover, URL and JSON. When the result is marked as an upload
 * URL, an asset report is enqueued afterwards and its outcome is only logged. Failures and
 * progress are forwarded, and the config manager hears of success or failure when the path rule
 * enabled logging.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadVideoProgressParamCallback;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadVideoResult;

class VideoUploadTaskCallback extends CosTaskCallBack {
    final VideoUploadUrlCallback outer;
    final int mustUpload;
    final boolean logEnabled;

    VideoUploadTaskCallback(VideoUploadUrlCallback videoUploadUrlCallback, int mustUpload, boolean logEnabled) {
        this.outer = videoUploadUrlCallback;
        this.mustUpload = mustUpload;
        this.logEnabled = logEnabled;
    }

    @Override
    public void onSuccess(Object o) {
        handleUploadVideoResult((UploadVideoResult) o);
    }

    public void handleUploadVideoResult(UploadVideoResult uploadVideoResult) {
        Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo onSuccess.");
        // A missing result and an empty accessUrl both end as -502, so the caller never gets
        // success with an empty URL.
        if (uploadVideoResult == null || TextUtils.isEmpty(uploadVideoResult.accessUrl)) {
            Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo uploadVideoResult = " + uploadVideoResult);
            if (outer.paramCallback != null) {
                outer.paramCallback.onFail(outer.uuid, -502, "upload video accessUrl error.");
                return;
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo onSuccess. mustUpload = " + mustUpload);
        if (logEnabled) {
            outer.manager.configManager.reportUploadSuccess(outer.bean, uploadVideoResult.accessUrl, 2, false);
        }
        if (outer.paramCallback != null) {
            // A null or empty cover and a null jsonInfo both become "", so the caller never
            // receives null for either.
            String videoCover = !TextUtils.isEmpty(uploadVideoResult.videoCover) ? uploadVideoResult.videoCover : "";
            Logger.d("UploadAndDownloadManager onSuccess uploadVideoResult.accessUrl = " + uploadVideoResult.accessUrl + ", uploadVideoResult.jsonInfo = " + uploadVideoResult.jsonInfo);
            outer.paramCallback.onSuccess(outer.uuid, videoCover, uploadVideoResult.accessUrl, uploadVideoResult.jsonInfo == null ? "" : uploadVideoResult.jsonInfo);
        }
        Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo uploadVideoResult.isUploadUrl = " + uploadVideoResult.isUploadUrl);
        // Runs after the caller was told of success, so a failed report cannot undo it; only
        // isUploadUrl == 1 triggers it.
        if (uploadVideoResult.isUploadUrl == 1) {
            ActivityApiRequests.createAssetPutCall(outer.context, outer.uuid, uploadVideoResult.accessUrl, outer.bean.businessType, outer.bean.appId).enqueue(new VideoReportCallback(this));
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadVideo onFail i = " + i + ", s = " + s + ", uuid = " + outer.uuid);
        if (outer.paramCallback != null) {
            // The storage code is passed on unchanged, with its message given a fixed prefix.
            outer.paramCallback.onFail(outer.uuid, i, "upload video error, cos : " + s);
        }
        if (logEnabled) {
            outer.manager.configManager.reportUploadFailure(outer.bean, 2, false, i, s);
        }
    }

    @Override
    public void onProgress(long complete, long target) {
        // Progress reaches only callbacks that implement the video progress interface.
        if (outer.paramCallback instanceof ICosUploadVideoProgressParamCallback) {
            ((ICosUploadVideoProgressParamCallback) outer.paramCallback).onProgress(complete, target);
        }
        Logger.d("UploadAndDownloadManager CosManager uploadVideo onProgress complete = " + complete + ", target = " + target + ", uuid = " + outer.uuid);
    }
}
