/*
 * Receives the base64 text read for one image from a mixed selection, and forwards it to
 * MixedAlbumBase64Runnable on the owner's activity UI thread.
 */
package com.wellevia.activity.utils;

import com.wellevia.album.bean.MediaInfo;

class MixedAlbumBase64Callback implements JsUploadUtils.ResultCallback {
    final MixedAlbumCallback owner;
    final MediaInfo info;

    MixedAlbumBase64Callback(MixedAlbumCallback owner, MediaInfo mediaInfo) {
        this.owner = owner;
        info = mediaInfo;
    }

    @Override
    public void onResult(final String base64) {
        owner.activity.runOnUiThread(new MixedAlbumBase64Runnable(this, base64));
    }
}
