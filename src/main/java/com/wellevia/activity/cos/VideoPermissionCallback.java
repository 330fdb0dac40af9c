/*
 * First step of the video pick flow after a permission request: on grant it opens a single-video
 * picker on the activity, and on denial it reports -504 "permission denied." with an empty uuid.
 * The manager, callback and activity are kept so VideoMediaListener can start the upload once a
 * video is chosen.
 */
package com.wellevia.activity.cos;

import android.app.Activity;

import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.List;

class VideoPermissionCallback implements PermissionUtil.PermissionCallback {
    final CosUploadDownloadManager manager;
    final ICosUploadVideoParamCallback paramCallback;
    final Activity activity;

    VideoPermissionCallback(CosUploadDownloadManager cosUploadDownloadManager, ICosUploadVideoParamCallback iCosUploadVideoParamCallback, Activity activity) {
        this.manager = cosUploadDownloadManager;
        this.paramCallback = iCosUploadVideoParamCallback;
        this.activity = activity;
    }

    @Override
    public void onPermissionResult(List list, List list2, List list3) {
        Logger.d("UploadAndDownloadManager uploadVideo onPermissionResult list = " + list);
        // Only the first list decides: a null or empty list counts as denial, and the other two
        // lists are ignored.
        if (list == null || list.size() <= 0) {
            Logger.d("UploadAndDownloadManager uploadVideo requestPermission list = " + list);
            if (paramCallback != null) {
                paramCallback.onFail("", -504, "permission denied.");
                return;
            }
            return;
        }
        // Allows one pick and passes 1073741824 as the picker's video size limit.
        MediaPicker.create().setMaxPickedNum(1).setMediaType(MediaType.VIDEO).setVideoLimitSize(1073741824L).addSelectorListener(new VideoMediaListener(this)).start(activity);
    }
}
