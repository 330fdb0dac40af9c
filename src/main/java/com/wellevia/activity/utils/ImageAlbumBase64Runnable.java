/*
 * Runs on the UI thread and sends the base64 album result for the single chosen image to
 * JavaScript. It takes callbackId and upload parameters from ImageAlbumCallback and leaves the URL
 * and local-path fields empty.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;

class ImageAlbumBase64Runnable implements Runnable {
    final ImageAlbumBase64Callback parent;
    final String base64;

    ImageAlbumBase64Runnable(ImageAlbumBase64Callback parentCallback, final String result) {
        parent = parentCallback;
        base64 = result;
    }

    @Override
    public void run() {
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createAlbumResult(parent.owner.callbackId, parent.owner.params.sourceType, parent.owner.params.uploadType, parent.info.isImage() ? 1 : 2, parent.info, "", "", base64)));
    }
}
