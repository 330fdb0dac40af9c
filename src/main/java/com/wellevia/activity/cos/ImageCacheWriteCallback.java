/*
 * Reports the cache save that ImageDownloadCallback2 starts when the bean needs a file path.
 * hasFilePath records whether the caller gave its own filePath; in that case ImageFileWriteTask
 * reports the result, so this callback stays silent on both success and failure, and only the
 * cache-only case reaches the manager.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.callback.DownloadCallback;
import com.wellevia.activity.utils.Logger;

import java.io.File;

class ImageCacheWriteCallback implements DownloadCallback {
    final ImageDownloadCallback2 parent;
    final boolean hasFilePath;

    ImageCacheWriteCallback(ImageDownloadCallback2 owner, boolean needSave) {
        parent = owner;
        hasFilePath = needSave;
    }

    @Override
    public void onFailure(String key, String reason) {
        if (!hasFilePath) {
            ImageDownloadCallback2 parent2 = parent;
            parent2.manager.callbackOnFail(
                    parent2.callback, parent2.bean, -502,
                    "ImageCacheManager cache fail, ImageCacheManager : " + reason,
                    parent2.isSync, parent2.latch);
        }
    }

    @Override
    public void onSuccess(String key, String savePath, byte[] savedBytes) {
        if (hasFilePath) {
            return;
        }

        File checkFile = new File(savePath);
        // The cached file must exist on disk before its path is passed on as a success; otherwise
        // -502 is reported.
        if (checkFile.exists()) {
            ImageDownloadCallback2 parent2 = parent;
            parent2.manager.callbackOnSuccess(
                    parent2.callback, parent2.bean, savePath,
                    parent2.manager.lock, parent2.isSync, parent2.latch);
        } else {
            Logger.d("UploadAndDownloadManager ImageCacheManager cache fail");
            parent.manager.callbackOnFail(
                    parent.callback, parent.bean, -502,
                    "ImageCacheManager cache fail", parent.isSync, parent.latch);
        }
    }
}
