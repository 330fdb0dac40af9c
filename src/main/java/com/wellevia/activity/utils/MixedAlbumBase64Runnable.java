/*
 * Runs on the UI thread and sends the base64 result for one mixed-selection item. The media type
 * is fixed at 1 because MixedAlbumCallback reads only images as base64 and cancels on videos
 * before any read.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;

class MixedAlbumBase64Runnable implements Runnable {
    final MixedAlbumBase64Callback parent;
    final String base64;

    MixedAlbumBase64Runnable(MixedAlbumBase64Callback parentCallback, final String result) {
        parent = parentCallback;
        base64 = result;
    }

    @Override
    public void run() {
        ActivitySDK.getInstance().nativeToJs(GsonUtils.toJson(JsActionResult.createAlbumResult(parent.owner.callbackId, parent.owner.params.sourceType, parent.owner.params.uploadType, 1, parent.info, "", "", base64)));
    }
}
