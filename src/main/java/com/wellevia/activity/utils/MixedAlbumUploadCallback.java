/*
 * Receives the upload outcome for one image from a mixed selection. A failure forwards the code
 * and text as a cancel message. A success sends the returned URL with media type fixed at 1,
 * because MixedAlbumCallback creates this callback only for images.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.activity.media.upload.MediaUploader;

class MixedAlbumUploadCallback implements MediaUploader.UploadCallback {
    final MixedAlbumCallback owner;
    final MediaInfo info;

    MixedAlbumUploadCallback(MixedAlbumCallback owner, MediaInfo mediaInfo) {
        this.owner = owner;
        info = mediaInfo;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(owner.callbackId, owner.params.sourceType, owner.params.uploadType, errorCode, errorMsg)));
    }

    @Override
    public void onSuccess(String url) {
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createAlbumResult(owner.callbackId, owner.params.sourceType, owner.params.uploadType, 1, info, url, "", "")));
    }
}
