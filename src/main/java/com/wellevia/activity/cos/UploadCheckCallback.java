/*
 * Handles the response of a check made during an image upload, once the upload URL and parameters
 * are known. The result decides whether those stored values reach the listener held by
 * uploadTask.outer.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.net.ResponseCallback;
import com.wellevia.activity.utils.Logger;

class UploadCheckCallback implements ResponseCallback {
    final ImageUploadTaskCallback uploadTask;
    final String uploadUrl;
    final String uploadParams;

    UploadCheckCallback(ImageUploadTaskCallback task, String url, String params) {
        uploadTask = task;
        uploadUrl = url;
        uploadParams = params;
    }

    @Override
    public void onFail(int code, String message) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onFail code = " + code
                + ", msg = " + message);

        // A failed check blocks the upload only when mustUpload is 1; any other value passes the
        // URL and parameters on as a success keyed by the owner's uuid.
        if (uploadTask.mustUpload == 1) {
            ImageUploadUrlCallback owner = uploadTask.outer;
            if (owner.paramCallback != null) {
                owner.paramCallback.onFail(owner.uuid, code,
                        "CosManager.uploadImage getCosUploadUrl onFail, msg : " + message);
            }
        } else {
            ImageUploadUrlCallback owner = uploadTask.outer;
            if (owner.paramCallback != null) {
                owner.paramCallback.onSuccess(owner.uuid, uploadUrl, uploadParams);
            }
        }
    }

    @Override
    public void onSuccess(String recordId, String responseJson) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onSuccess uuid = " + recordId
                + ", finalJsonString = " + responseJson);

        if (uploadTask.outer.paramCallback != null) {
            // This success is keyed by recordId from the response, not by the owner's uuid used in
            // the failure branch.
            uploadTask.outer.paramCallback.onSuccess(recordId, uploadUrl, uploadParams);
        }
    }
}
