/*
 * Wraps a SelectedAction so that the system camera, opened through AlbumActivity in camera-only
 * mode, returns one image. The setters only fill the wrapped options. The crop callback is adapted
 * so that the first MediaInfo of the selection result reaches OnCropCallback, and failures pass
 * through unchanged.
 */
package com.wellevia.album.action;

import android.app.Activity;

import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.util.List;

/** Takes a photo with the system camera and hands it back, cropped to the first ratio when asked. */
public class CameraAction {
    /**
     * Options built here are only read when start hands them to AlbumActivity.
     */
    private final SelectedAction options = new SelectedAction();

    public CameraAction setUseCrop(boolean useCrop) {
        options.setUseCrop(useCrop);
        return this;
    }

    public CameraAction setCropRatio(CropRatio[] cropRatios) {
        options.setCropRatio(cropRatios);
        return this;
    }

    public CameraAction setOnCropCallback(final OnCropCallback callback) {
        options.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onSuccess(List<MediaInfo> mediaInfos) {
                // Only the first item of the list is passed on.
                callback.onSuccess(mediaInfos.get(0));
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                callback.onFail(errorCode, errorMsg);
            }
        });
        return this;
    }

    public void start(Activity activity) {
        // These three options are forced on every start, so the result is always a single image.
        options.setMediaType(MediaType.IMAGE).setMaxSelectImageCount(1).setShowCamera(true);
        AlbumActivity.openCamera(activity, options);
    }
}
