/*
 * Reports the dual-upload outcome for the video chosen through SingleAlbumCallback. A failure
 * forwards the uploader's code and text as a cancel message. A success sends an album result with
 * the origin URL first, empty local-path and base64 fields, and the cover URL last, using media
 * type 1 for images and 2 otherwise.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.bean.MediaInfo;

class SingleAlbumUploadCallback implements MediaUploader.DualUploadCallback {
    final SingleAlbumCallback owner;
    final MediaInfo info;

    SingleAlbumUploadCallback(SingleAlbumCallback owner, MediaInfo mediaInfo) {
        this.owner = owner;
        info = mediaInfo;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(owner.callbackId, owner.params.sourceType, owner.params.uploadType, errorCode, errorMsg)));
    }

    @Override
    public void onSuccess(String originUrl, String coverUrl) {
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createAlbumResult(owner.callbackId, owner.params.sourceType, owner.params.uploadType, info.isImage() ? 1 : 2, info, originUrl, "", "", coverUrl)));
    }
}
