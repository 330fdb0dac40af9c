/*
 * Receives the base64 text read for the single image chosen through ImageAlbumCallback, and
 * forwards it to ImageAlbumBase64Runnable on the owner's activity UI thread.
 */
package com.wellevia.activity.utils;

import com.wellevia.album.bean.MediaInfo;

class ImageAlbumBase64Callback implements JsUploadUtils.ResultCallback {
    final ImageAlbumCallback owner;
    final MediaInfo info;

    ImageAlbumBase64Callback(ImageAlbumCallback owner, MediaInfo mediaInfo) {
        this.owner = owner;
        info = mediaInfo;
    }

    @Override
    public void onResult(final String base64) {
        owner.activity.runOnUiThread(new ImageAlbumBase64Runnable(this, base64));
    }
}
