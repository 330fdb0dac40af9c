/*
 * Handles the result of the multi-image picker set up by AlbumJsUtils.selectImage and reports each
 * picked item to JavaScript through ActivitySDK.nativeToJs. A failed or empty selection sends a
 * cancel message. Otherwise a start-uploading message goes out first, and then each item is sent
 * as an uploaded URL, a local file path or base64 text, depending on params.uploadType. The upload
 * and base64 routes finish asynchronously in AlbumPickerUploadCallback and
 * AlbumPickerBase64Callback, which read callbackId, params and activity from this object.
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

class AlbumPickerCallback implements OnSelectedCallback {
    final String callbackId;
    final AlbumParams params;
    final Activity activity;

    AlbumPickerCallback(String callbackId, AlbumParams albumParams, Activity activity) {
        this.callbackId = callbackId;
        params = albumParams;
        this.activity = activity;
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        Logger.d("showAlbumPicker. onFail cancelAlbumStartUp.");
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(callbackId, params.sourceType, params.uploadType, errorCode, errorMsg)));
    }

    @Override
    public void onSuccess(List mediaInfoList) {
        Logger.d("showAlbumPicker. onSuccess mediaInfoList = " + mediaInfoList);
        if (mediaInfoList == null || mediaInfoList.size() <= 0) {
            ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(callbackId, params.sourceType, params.uploadType, -502, "mediaInfoList is empty.")));
            return;
        }
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createAlbumStartUploading(callbackId, params.sourceType, params.uploadType)));
        for (int i = 0; i < mediaInfoList.size(); i++) {
            MediaInfo mediaInfo = (MediaInfo) mediaInfoList.get(i);
            // The compressed file is used when compression produced one; when compressPath is
            // empty, the item's show path is used instead.
            String showPath = TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath;
            if (params.uploadType == 1) {
                //上传url
                int id = i;
                // The loop index is passed as the upload id, so items 0 to n-1 of one selection
                // carry distinct ids.
                MediaUploader.upload(activity, id, showPath, new AlbumPickerUploadCallback(this, mediaInfo));
            } else if (params.uploadType == 2) {
                //上传本地文件
                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createAlbumResult(callbackId, params.sourceType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, "", JsUploadUtils.addProtocol(showPath), "")));
            } else if (params.uploadType == 3) {
                //上传 base 64
                JsUploadUtils.readFileAsBase64(showPath, new AlbumPickerBase64Callback(this, mediaInfo));
            } else {
                //参数错误
                ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(callbackId, params.sourceType, params.uploadType, -502, "mediaType : not support base64 uploadType.")));
                // uploadType is the same for every item, so an unknown value stops at the first
                // item, after the start-uploading message has already been sent.
                return;
            }
        }
    }
}
