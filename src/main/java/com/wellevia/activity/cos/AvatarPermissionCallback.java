/*
 * Second step of the avatar flow: after a permission request, it either opens a single-image
 * picker with cropping on the given activity or reports failure. The fields hold the request state
 * that AvatarMediaListener reads once the user has picked. That way the same uuid and callback
 * span the whole flow, from permission to upload result.
 */
package com.wellevia.activity.cos;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class AvatarPermissionCallback implements PermissionUtil.PermissionCallback {
    final CosUploadDownloadManager manager;
    final ICosUploadParamCallback paramCallback;
    final String uuid;
    final Activity activity;

    AvatarPermissionCallback(CosUploadDownloadManager cosUploadDownloadManager, ICosUploadParamCallback iCosUploadParamCallback,
                             String uuid, Activity activity) {
        this.manager = cosUploadDownloadManager;
        this.paramCallback = iCosUploadParamCallback;
        this.uuid = uuid;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List list, List list2, List list3) {
        Logger.d("UploadAndDownloadManager chooseAvatarUpload requestPermission list = " + list);
        // Only the first list is inspected: any non-empty content counts as granted, and the other
        // two lists are ignored.
        if (list != null && list.size() > 0) {
            MediaPicker.create()
                    .setMaxPickedNum(1)
                    .setMediaType(MediaType.IMAGE)
                    .crop(true)
                    .addSelectorListener(new AvatarMediaListener(this))
                    .start(activity);
        } else if (paramCallback != null) {
            // With a null callback, a denial ends with no notice to anyone.
            paramCallback.onFail(uuid, -504, "permission denied.");
        }
    }
}
