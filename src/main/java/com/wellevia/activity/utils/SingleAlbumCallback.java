/*
 * Handles the video picker set up by AlbumJsUtils.selectVideo, using only the first selected item.
 * A failure or an empty list sends a cancel. Otherwise a start-uploading message is followed by a
 * dual upload of the original file for uploadType 1, an immediate result with the local file and
 * cover paths for uploadType 2, or a -502 cancel for any other mode. The dual-upload reply comes
 * back through SingleAlbumUploadCallback.
 */
package com.wellevia.activity.utils;

import android.app.Activity;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.models.AlbumParams;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;

import java.util.List;

class SingleAlbumCallback implements OnSelectedCallback {
    final String callbackId;
    final AlbumParams params;
    final Activity activity;

    SingleAlbumCallback(String callbackId, AlbumParams albumParams, Activity activity) {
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
        // Only index 0 is used, and any further items are ignored.
        MediaInfo mediaInfo = (MediaInfo) mediaInfoList.get(0);
        if (params.uploadType == 1) {
            //上传url
            MediaUploader.upload(activity, mediaInfo.path, new SingleAlbumUploadCallback(this, mediaInfo));
        } else if (params.uploadType == 2) {
            //上传本地文件
            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createAlbumResult(callbackId, params.sourceType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, "", JsUploadUtils.addProtocol(mediaInfo.path), "", JsUploadUtils.addProtocol(mediaInfo.coverPath))));
        } else {
            //参数错误
            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(callbackId, params.sourceType, params.uploadType, -502, "mediaInfoList is empty.")));
            // selectVideo refuses uploadType 3 before the picker is configured, so this branch
            // receives only the remaining unknown values.
            return;
        }
    }
}
