/*
 * Relays the URI of the saved share image to the UI thread through the owner's runOnUi, where
 * ShareImageUriRunnable opens the share. If the activity has finished, the share is dropped.
 */
package com.wellevia.activity.js;

import android.net.Uri;

import com.wellevia.activity.utils.ImageUtils2;

class ShareImageSaveCallback implements ImageUtils2.SaveCallback {
    final ShareImageResponseCallback responseCallback;

    ShareImageSaveCallback(ShareImageResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    public void onSaved(Uri uri) {
        responseCallback.downloadRunnable.permissionCallback.owner.runOnUi(new ShareImageUriRunnable(this, uri));
    }
}
