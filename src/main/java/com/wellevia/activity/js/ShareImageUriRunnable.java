/*
 * Final step of image sharing, run on the UI thread. It calls ShareUtil.share with the saved image
 * URI plus the content, title and url of the original request, reached through the chain of
 * callback fields.
 */
package com.wellevia.activity.js;

import android.net.Uri;

import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ShareUtil;

class ShareImageUriRunnable implements Runnable {
    final ShareImageSaveCallback saveCallback;
    final Uri uri;

    ShareImageUriRunnable(ShareImageSaveCallback saveCallback, Uri uri) {
        this.saveCallback = saveCallback;
        this.uri = uri;
    }

    @Override
    public void run() {
        Logger.d("actSDKShare onResponse uri = " + uri);
        ShareUtil.share(saveCallback.responseCallback.downloadRunnable.permissionCallback.activity, saveCallback.responseCallback.downloadRunnable.permissionCallback.params.shareContent, uri, saveCallback.responseCallback.downloadRunnable.permissionCallback.params.shareTitle, saveCallback.responseCallback.downloadRunnable.permissionCallback.params.shareUrl);
    }
}
