/*
 * Background step of image sharing. It downloads params.imageUrl as a bitmap and hands the result
 * to ShareImageResponseCallback.
 */
package com.wellevia.activity.js;

import com.wellevia.activity.net.FairyHttpEngine;

class ShareImageDownloadRunnable implements Runnable {
    final ShareImagePermissionCallback permissionCallback;

    ShareImageDownloadRunnable(ShareImagePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        // Runs on the helper thread that ShareImagePermissionCallback started.
        FairyHttpEngine.downloadImage(permissionCallback.params.imageUrl, new ShareImageResponseCallback(this));
    }
}
