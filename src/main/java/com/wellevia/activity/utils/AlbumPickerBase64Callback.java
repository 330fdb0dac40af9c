/*
 * Receives the base64 text that JsUploadUtils.readFileAsBase64 produces for one item picked
 * through AlbumPickerCallback, and hands it to AlbumPickerBase64Runnable on the owner's activity
 * UI thread.
 */
package com.wellevia.activity.utils;

import com.wellevia.album.bean.MediaInfo;

class AlbumPickerBase64Callback implements JsUploadUtils.ResultCallback {
    final AlbumPickerCallback owner;
    final MediaInfo info;

    AlbumPickerBase64Callback(AlbumPickerCallback owner, MediaInfo mediaInfo) {
        this.owner = owner;
        info = mediaInfo;
    }

    @Override
    public void onResult(final String base64) {
        owner.activity.runOnUiThread(new AlbumPickerBase64Runnable(this, base64));
    }
}
