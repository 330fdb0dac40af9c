/*
 * Handles the bytes downloaded from a resolved image URL and decides how the result reaches the
 * listener. Without needFilePath the bytes are cached in memory and returned at once. With it they
 * go to ImageCacheManager.saveAsync, and when the bean also names a filePath, ImageFileWriteTask
 * writes a copy there on a background thread. The fields are shared state read by
 * ImageFileWriteTask, its notifier runnables and ImageCacheWriteCallback, each of which ends in
 * manager.callbackOnFail or callbackOnSuccess.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cache.ImageCacheManager;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;

import java.io.File;
import java.util.concurrent.CountDownLatch;

class ImageDownloadCallback2 extends CosTaskCallBack {
    final CosUploadDownloadManager manager;
    final CosDownloadBean bean;
    final String finalUuid;
    final Context context;
    final ICosDownloadCallback callback;
    final boolean isSync;
    final CountDownLatch latch;
    final String cacheKey;

    ImageDownloadCallback2(CosUploadDownloadManager mgr, CosDownloadBean param, String uuid,
                           Context appContext, ICosDownloadCallback cb, boolean sync,
                           CountDownLatch countDownLatch, String key) {
        manager = mgr;
        bean = param;
        finalUuid = uuid;
        context = appContext;
        callback = cb;
        isSync = sync;
        latch = countDownLatch;
        cacheKey = key;
    }

    public void handleBytes(byte[] bytes) {
        Logger.d("UploadAndDownloadManager CosRequestQueue resultUrl onSuccess bytes = " + bytes
                + ", needFilePath = " + bean.needFilePath + ", bean.filePath = " + bean.filePath
                + ", finalUUID = " + finalUuid);

        // Null or empty bytes end the flow with -502 before any cache or file write.
        if (bytes == null || bytes.length <= 0) {
            manager.callbackOnFail(callback, bean, -502,
                    "downloadResult is wrong", isSync, latch);
            return;
        }

        if (bean.needFilePath) {
            // Decides which stage reports: with a filePath the file write does, and the cache
            // callback created below is told to stay silent.
            boolean hasFilePath = !TextUtils.isEmpty(bean.filePath);
            if (hasFilePath) {
                String namedFilePath = manager.fileCacheManager.getLocalPath(context, bean.filePath, bean.url);
                File targetFile = new File(namedFilePath);
                Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. namedFilePath = " + namedFilePath);

                // The parent directory must exist or be created before the write task is queued.
                // If that fails, the failure is reported here; the cache save below still runs,
                // but its callback reports nothing because hasFilePath is true.
                if (FileUtils2.createOrExistsDir(targetFile.getParentFile())) {
                    ThreadHelper.runOnBackground(new ImageFileWriteTask(this, namedFilePath, targetFile, bytes));
                } else {
                    manager.callbackOnFail(callback, bean, -502,
                            "Image downloadBytes : " + namedFilePath + " mkdir fail.",
                            isSync, latch);
                }
            }

            ImageCacheManager.getInstance().saveAsync(cacheKey, bean.url, bytes,
                    new ImageCacheWriteCallback(this, hasFilePath));
        } else {
            ImageCacheManager.getInstance().saveBytes(cacheKey, bytes);
            manager.callbackOnSuccess(callback, bean, "",
                    bytes, isSync, latch);
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosRequestQueue resultUrl onFail i = " + i + ", s = " + s);
        manager.callbackOnFail(callback, bean, i,
                "CosManager.downloadBytes resultUrl onFail, cos : " + s, isSync, latch);
    }

    /**
     * Progress is only logged, tagged with finalUuid.
     */
    @Override
    public void onProgress(long complete, long target) {
        Logger.e("UploadAndDownloadManager CosManager downloadImageFromCos onProgress complete = " + complete
                + ", target = " + target + ", uuid = " + finalUuid);
    }

    @Override
    public void onSuccess(Object o) {
        handleBytes((byte[]) o);
    }
}
