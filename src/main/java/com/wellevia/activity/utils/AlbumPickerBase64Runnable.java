/*
 * Runs on the UI thread and sends to JavaScript the album result for one base64-mode item. It
 * takes callbackId and the upload parameters from the owning picker callback, uses media type 1
 * for images and 2 otherwise, and leaves the URL and local-path fields empty.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;

class AlbumPickerBase64Runnable implements Runnable {
    final AlbumPickerBase64Callback parent;
    final String base64;

    AlbumPickerBase64Runnable(AlbumPickerBase64Callback parentCallback, final String result) {
        parent = parentCallback;
        base64 = result;
    }

    @Override
    public void run() {
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createAlbumResult(parent.owner.callbackId, parent.owner.params.sourceType, parent.owner.params.uploadType, parent.info.isImage() ? 1 : 2, parent.info, "", "", base64)));
    }
}
