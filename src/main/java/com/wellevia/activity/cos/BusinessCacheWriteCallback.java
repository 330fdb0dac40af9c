/*
 * Reports the result of the asynchronous cache write that BusinessDownloadTaskCallback starts when
 * the caller asked for a file path. Each path ends in one manager callback, reached through
 * taskCallback.parent, which holds the original listener, bean, sync flag and latch.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.callback.DownloadCallback;
import com.wellevia.activity.utils.Logger;

import java.io.File;

class BusinessCacheWriteCallback implements DownloadCallback {
    final BusinessDownloadTaskCallback taskCallback;

    BusinessCacheWriteCallback(BusinessDownloadTaskCallback task) {
        taskCallback = task;
    }

    @Override
    public void onFailure(String key, String reason) {
        BusinessDownloadCallback parent = taskCallback.parent;
        parent.manager.callbackOnFail(
                parent.callback, parent.bean, -502,
                "ImageCacheManager cache fail, ImageCacheManager : " + reason,
                parent.isSync, parent.latch);
    }

    @Override
    public void onSuccess(String key, String savePath, byte[] savedBytes) {
        File checkFile = new File(savePath);
        // A success from the cache counts only once the file is found on disk; a missing file is
        // reported as -502, the same way as a cache failure.
        if (checkFile.exists()) {
            BusinessDownloadCallback parent = taskCallback.parent;
            parent.manager.callbackOnSuccess(
                    parent.callback, parent.bean, savePath,
                    parent.manager.lock, parent.isSync, parent.latch);
        } else {
            Logger.d("UploadAndDownloadManager ImageCacheManager cache fail");
            taskCallback.parent.manager.callbackOnFail(
                    taskCallback.parent.callback,
                    taskCallback.parent.bean, -502,
                    "ImageCacheManager cache fail", taskCallback.parent.isSync,
                    taskCallback.parent.latch);
        }
    }
}
