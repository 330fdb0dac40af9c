/*
 * Reports the upload outcome of one picked image back to JavaScript for AlbumPickerCallback, which
 * creates one instance per item. A failure sends a cancel message with the uploader's code and
 * text. A success sends an album result that holds the returned URL, uses media type 1 for images
 * and 2 otherwise, and leaves the local-path and base64 fields empty.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.bean.MediaInfo;

class AlbumPickerUploadCallback implements MediaUploader.UploadCallback {
    final AlbumPickerCallback owner;
    final MediaInfo info;

    AlbumPickerUploadCallback(AlbumPickerCallback owner, MediaInfo mediaInfo) {
        this.owner = owner;
        info = mediaInfo;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(owner.callbackId, owner.params.sourceType, owner.params.uploadType, errorCode, errorMsg)));
    }

    @Override
    public void onSuccess(String url) {
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createAlbumResult(owner.callbackId, owner.params.sourceType, owner.params.uploadType, info.isImage() ? 1 : 2, info, url, "", "")));
    }
}
