/*
 * Receives the downloaded share image and saves it to storage and the album under a name derived
 * from the url. It then passes the saved URI on through ShareImageSaveCallback; a failed download
 * is only logged.
 */
package com.wellevia.activity.js;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.ImageUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;

class ShareImageResponseCallback implements ResultCallback<Bitmap> {
    final ShareImageDownloadRunnable downloadRunnable;

    ShareImageResponseCallback(ShareImageDownloadRunnable downloadRunnable) {
        this.downloadRunnable = downloadRunnable;
    }

    @Override
    public void onResult(final Bitmap bitmap) {
        // A null bitmap ends the share without any reply.
        if (bitmap != null) {
            // Example: a url ending in /promo/banner.png?x=1 drops everything from the last '?'
            // and keeps banner.png, selects PNG, and saves as <millis>_banner.png. Any other
            // extension keeps its name but is compressed as JPEG.
            String photoName = downloadRunnable.permissionCallback.params.imageUrl;
            if (photoName.contains("?")) {
                photoName = photoName.substring(0, photoName.lastIndexOf("?"));
            }
            photoName = photoName.substring(photoName.lastIndexOf("/") + 1);
            Bitmap.CompressFormat png = Bitmap.CompressFormat.JPEG;
            if (!TextUtils.isEmpty(photoName) && photoName.toLowerCase().endsWith(".png")) {
                png = Bitmap.CompressFormat.PNG;
            }
            Logger.d("actSDKShare onResponse name = " + photoName);
            File downloadFile = ImageUtils2.getStorageFile(downloadRunnable.permissionCallback.activity, "savePhoto", System.currentTimeMillis() + "_" + photoName);

            FileUtils2.createOrExistsFile(downloadFile);
            Logger.d("actSDKShare onResponse downloadFile = " + downloadFile);
            ImageUtils2.savePhotoAlbumWithCallback(downloadRunnable.permissionCallback.activity, bitmap, png, downloadFile, true, new ShareImageSaveCallback(this));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.e("actSDKShare savePhoto onError.");
    }
}
