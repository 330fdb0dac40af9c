/*
 * Receives the images picked after ImagePermissionCallback opened the picker and passes the list
 * as received, with that callback's activity and upload listener, to manager.uploadMultiImage.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.utils.Logger;

import java.util.List;

class MediaSelectCallback implements MediaPicker.OnSelectorListener {
    final ImagePermissionCallback permissionCallback;

    MediaSelectCallback(ImagePermissionCallback owner) {
        permissionCallback = owner;
    }

    @Override
    public void onResult(List medias) {
        Logger.d("UploadAndDownloadManager chooseImageUpload requestPermission medias = " + medias);
        ImagePermissionCallback outer = permissionCallback;
        outer.manager.uploadMultiImage(outer.activity, medias, outer.callback);
    }
}
