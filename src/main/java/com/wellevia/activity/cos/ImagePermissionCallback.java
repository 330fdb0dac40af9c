/*
 * Continues the choose-and-upload flow once the permission request returns. With no granted
 * permission the listener gets -504; otherwise the image picker opens on activity, limited to
 * three images, and the selection goes through MediaSelectCallback to manager.uploadMultiImage.
 * The fields carry the activity and listener from the request to that final upload call.
 */
package com.wellevia.activity.cos;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class ImagePermissionCallback implements PermissionUtil.PermissionCallback {
    final CosUploadDownloadManager manager;
    final Activity activity;
    final ICosSelectImgUploadParamCallback callback;

    ImagePermissionCallback(CosUploadDownloadManager owner, Activity currentActivity, ICosSelectImgUploadParamCallback cb) {
        manager = owner;
        activity = currentActivity;
        callback = cb;
    }

    @Override
    public void onPermissionResult(List successList, List failList, List allowedList) {
        // A null successList is treated the same as an empty one.
        if (successList == null || successList.size() <= 0) {
            if (callback != null) {
                callback.onFail(-504, "permission denied.");
            }
            return;
        }

        MediaPicker.create()
                .setMaxPickedNum(3)
                .setMediaType(MediaType.IMAGE)
                .addSelectorListener(new MediaSelectCallback(this))
                .start(activity);
    }
}
