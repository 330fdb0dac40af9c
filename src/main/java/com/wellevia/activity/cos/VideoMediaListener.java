/*
 * Receives the picker's result for a video pick and starts an upload from the file path. A null or
 * empty selection reports -502 "cancel." with an empty uuid, since this flow holds no uuid.
 * Otherwise only the first item's path is passed to uploadVideoFromPath, together with the
 * caller's callback.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;

import java.util.List;

class VideoMediaListener implements MediaPicker.OnSelectorListener {
    final VideoPermissionCallback outer;

    VideoMediaListener(VideoPermissionCallback videoPermissionCallback) {
        this.outer = videoPermissionCallback;
    }
    @Override
    public void onResult(List mediaList) {
        Logger.d("UploadAndDownloadManager uploadVideo MediaPicker medias = " + mediaList);
        if (mediaList == null || mediaList.isEmpty()) {
            if (outer.paramCallback != null) {
                outer.paramCallback.onFail("", -502, "cancel.");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadVideo requestPermission uploadVideoFromPath");
        outer.manager.uploadVideoFromPath(outer.activity, ((MediasInfo) mediaList.get(0)).getPath(), outer.paramCallback);
    }
}
