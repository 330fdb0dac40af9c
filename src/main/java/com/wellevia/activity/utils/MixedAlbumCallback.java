/*
 * Handles the mixed image-and-video picker set up by AlbumJsUtils.selectMedia and reports every
 * selected item to JavaScript through ActivitySDK.nativeToJs. A failure or an empty list sends a
 * cancel; otherwise a start-uploading message is sent, and each item is handled according to
 * params.uploadType and whether it is an image. Images go through a single-file upload, base64, or
 * their compressed or show path, while videos go through a dual upload or local paths that carry a
 * cover. Asynchronous replies come back through MixedAlbumUploadCallback,
 * MixedAlbumDualUploadCallback and MixedAlbumBase64Callback, which read callbackId, params and
 * activity from this object.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.models.AlbumParams;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;

import java.util.List;

class MixedAlbumCallback implements OnSelectedCallback {
    final String callbackId;
    final AlbumParams params;
    final Activity activity;

    MixedAlbumCallback(String callbackId, AlbumParams albumParams, Activity activity) {
        this.callbackId = callbackId;
        params = albumParams;
        this.activity = activity;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(callbackId, params.sourceType, params.uploadType, errorCode, errorMsg)));
    }

    @Override
    public void onSuccess(List mediaInfoList) {
        if (mediaInfoList == null || mediaInfoList.size() <= 0) {
            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(callbackId, params.sourceType, params.uploadType, -502, "mediaInfoList is empty.")));
            return;
        }

        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createAlbumStartUploading(callbackId, params.sourceType, params.uploadType)));
        for (int i = 0; i < mediaInfoList.size(); i++) {
            MediaInfo mediaInfo = (MediaInfo) mediaInfoList.get(i);
            // Images upload the compressed file when one exists and pass the loop index as the
            // upload id; videos upload the original path through the dual uploader, which reports
            // both an origin URL and a cover URL.
            if (params.uploadType == 1) {
                //上传url
                if (mediaInfo.isImage()) {
                    String showPath = TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath;
                    MediaUploader.upload(activity, i, showPath, new MixedAlbumUploadCallback(this, mediaInfo));
                } else {
                    MediaUploader.upload(activity, mediaInfo.path, new MixedAlbumDualUploadCallback(this, mediaInfo));
                }
            } else if (params.uploadType == 2) {
                //上传本地文件
                String showPath = TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath;
                // For an image, originUrl is the compressed or show path and coverUrl stays empty;
                // for a video, originUrl is the original file and the show path goes in the cover
                // slot. Both paths are passed through addProtocol.
                String originUrl = "";
                String coverUrl = "";
                int mediaType = mediaInfo.isImage() ? 1 : 2;
                if (mediaInfo.isImage()) {
                    originUrl = JsUploadUtils.addProtocol(showPath);
                } else {
                    originUrl = JsUploadUtils.addProtocol(mediaInfo.path);
                    coverUrl = JsUploadUtils.addProtocol(showPath);
                }
                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createAlbumResult(callbackId, params.sourceType, params.uploadType, mediaType, mediaInfo, "", originUrl, "", coverUrl)));

            } else if (params.uploadType == 3) {
                //上传 base 64
                if (mediaInfo.isImage()) {
                    // Only images are read as base64, using the compressed file when there is one.
                    JsUploadUtils.readFileAsBase64(TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath, new MixedAlbumBase64Callback(this, mediaInfo));
                } else {
                    //不支持视频的 base64 上传类型
                    ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(callbackId, params.sourceType, params.uploadType, -501, "mediaType : not support base64 uploadType")));
                    // A video in base64 mode sends a -501 cancel and ends the loop: uploads and
                    // reads already started for earlier items keep running, and later items are
                    // not handled.
                    return;
                }
            } else {
                //参数错误
                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(callbackId, params.sourceType, params.uploadType, -501, "uploadType : error params.")));
                // An unknown uploadType fails on the first item, after the start-uploading message
                // has already been sent.
                return;
            }
        }
    }
}
