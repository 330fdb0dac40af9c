/*
 * Receives the picker's result for an avatar pick and turns it into an image upload. A null or
 * empty selection reports code -502 with "cancel." to the request's callback. Otherwise each
 * picked item that has a crop path is uploaded through the manager under business type
 * "headPicture", named after the request uuid plus ".png". The same callback then receives the
 * upload outcome.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;

import java.util.List;

class AvatarMediaListener implements MediaPicker.OnSelectorListener {
    /**
     * Supplies the uuid, activity, manager and caller callback captured when permission was
     * granted, so the pick and the upload share one request identity.
     */
    final AvatarPermissionCallback outer;

    AvatarMediaListener(AvatarPermissionCallback avatarPermissionCallback) {
        this.outer = avatarPermissionCallback;
    }
    @Override
    public void onResult(List mediaList) {
        Logger.d("UploadAndDownloadManager chooseAvatarUpload requestPermission medias = " + mediaList);
        if (mediaList == null || mediaList.isEmpty()) {
            if (outer.paramCallback != null) {
                outer.paramCallback.onFail(outer.uuid, -502, "cancel.");
            }
            return;
        }
        for (MediasInfo media : (List<MediasInfo>) mediaList) {
            if (!TextUtils.isEmpty(media.getCropPath())) {
                CosUploadBean outBean = new CosUploadBean.Builder()
                    .setUuid(outer.uuid).setBusinessType("headPicture").setFilePath(media.getCropPath())
                    .setCustomFileName(outer.uuid + ".png").build();
                outer.manager.uploadImage(outer.activity.getBaseContext(), "", outBean, outer.paramCallback);
            }
        }
    }
}
