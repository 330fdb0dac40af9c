/*
 * Receives the dual-upload outcome for one video from a mixed selection. A failure forwards the
 * uploader's code and text as a cancel message. A success sends an album result with media type 2,
 * the origin URL in the URL slot, empty local-path and base64 fields, and the cover URL last.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.bean.MediaInfo;

class MixedAlbumDualUploadCallback implements MediaUploader.DualUploadCallback {
    final MixedAlbumCallback owner;
    final MediaInfo info;

    MixedAlbumDualUploadCallback(MixedAlbumCallback owner, MediaInfo mediaInfo) {
        this.owner = owner;
        info = mediaInfo;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(owner.callbackId, owner.params.sourceType, owner.params.uploadType, errorCode, errorMsg)));
    }

    @Override
    public void onSuccess(String originUrl, String coverUrl) {
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createAlbumResult(owner.callbackId, owner.params.sourceType, owner.params.uploadType, 2, info, originUrl, "", "", coverUrl)));
    }
}
