/*
 * Receives the cloud storage result of an image upload started by ImageUploadUrlCallback and
 * routes it to the caller's callback held there. Success goes to the caller directly, or first
 * through an asset check request when the result is marked as an upload URL. Failures and progress
 * are forwarded. Upload success and failure are reported to the config manager when the path rule
 * enabled logging.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadProgressParamCallback;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class ImageUploadTaskCallback extends CosTaskCallBack {
    final ImageUploadUrlCallback outer;
    final int mustUpload;
    final boolean logEnabled;

    ImageUploadTaskCallback(ImageUploadUrlCallback imageUploadUrlCallback, int mustUpload, boolean logEnabled) {
        this.outer = imageUploadUrlCallback;
        this.mustUpload = mustUpload;
        this.logEnabled = logEnabled;
    }
    @Override
    public void onSuccess(Object o) {
        handleUploadResult((UploadResult) o);
    }

    public void handleUploadResult(UploadResult uploadResult) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage onSuccess uploadResult = " + uploadResult);
        // Both stay empty unless the result has a non-empty accessUrl, so a non-null result with
        // an empty URL still goes on below with "" as URL and JSON.
        String tempUrl = "";
        String jsonString = "";
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            tempUrl = uploadResult.accessUrl;
            jsonString = uploadResult.jsonInfo;
        }
        Logger.e("UploadAndDownloadManager CosManager uploadImage tempUrl = " + tempUrl + ", jsonString = " + jsonString + ", mustUpload = " + mustUpload);
        if (uploadResult != null) {
            boolean originlUpload = true;
            // Only isUploadUrl == 1 selects the asset check; for example, 0 or 2 sends the URL
            // straight to the caller.
            if (uploadResult.isUploadUrl != 1) {
                originlUpload = false;
            }
            Logger.d("UploadAndDownloadManager CosManager uploadImage uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            String result = tempUrl;
            if (logEnabled) {
                // Image reports pass an empty URL and type 1, unlike video reports, which pass the
                // access URL and type 2.
                outer.manager.configManager.reportUploadSuccess(outer.bean, "", 1, false);
            }
            if (originlUpload) {
                // On this path the caller's callback is not invoked here; the URL and JSON are
                // handed to UploadCheckCallback together with this object.
                ActivityApiRequests.checkAssetPutAsync(outer.uuid, result, outer.bean.businessType, outer.bean.appId, new UploadCheckCallback(this, result, jsonString));
            } else if (outer.paramCallback != null) {
                outer.paramCallback.onSuccess(outer.uuid, result, jsonString);
            }
        } else if (outer.paramCallback != null) {
            outer.paramCallback.onFail(outer.uuid, -502, "CosManager.uploadImage onFail, uploadResult is null");
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage uploadResult onFail i = " + i + ", s = " + s);
        if (outer.paramCallback != null) {
            // The storage code is passed on unchanged, with its message given a fixed prefix.
            outer.paramCallback.onFail(outer.uuid, i, "CosManager.uploadImage onFail, cos : " + s);
        }
        if (logEnabled) {
            outer.manager.configManager.reportUploadFailure(outer.bean, 1, false, i, s);
        }
    }

    @Override
    public void onProgress(long complete, long target) {
        // Progress is forwarded only when the caller's callback also implements the progress
        // interface; plain callbacks see just the log line.
        if (outer.paramCallback instanceof ICosUploadProgressParamCallback) {
            ((ICosUploadProgressParamCallback) outer.paramCallback).onProgress(complete, target);
        }
        Logger.e("UploadAndDownloadManager CosManager uploadImage onProgress complete= " + complete + ", target = " + target + ", uuid = " + outer.uuid);
    }
}
