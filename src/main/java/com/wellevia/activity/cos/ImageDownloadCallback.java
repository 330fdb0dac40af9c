/*
 * Receives the result of an image download and decides what the caller gets. On success it settles
 * the bean's uuid. It then either reports the downloaded path at once or, when the bean asks for a
 * named file path, checks for an existing copy there and otherwise writes the bytes in the
 * background through SaveFileTask. On failure it retries through downloadImageFromCos with the
 * path, file name, option and auth values kept here. SaveFileTask and the runnables it posts read
 * manager, bean, callback, isBatch and latch from this object.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.callback.FileCallback;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.concurrent.CountDownLatch;

class ImageDownloadCallback implements FileCallback {

    final CosUploadDownloadManager manager;
    final CosDownloadBean bean;
    final Context context;
    final ICosDownloadCallback callback;
    final boolean isBatch;
    final CountDownLatch latch;

    final String pathName;
    final String fileName;
    final int option;
    final String authHeader;
    final String authValue;

    ImageDownloadCallback(CosUploadDownloadManager manager,
                          CosDownloadBean bean,
                          Context context,
                          ICosDownloadCallback callback,
                          boolean isBatch,
                          CountDownLatch latch,
                          String pathName,
                          String fileName,
                          int option,
                          String authHeader,
                          String authValue) {
        this.manager = manager;
        this.bean = bean;
        this.context = context;
        this.callback = callback;
        this.isBatch = isBatch;
        this.latch = latch;

        this.pathName = pathName;
        this.fileName = fileName;
        this.option = option;
        this.authHeader = authHeader;
        this.authValue = authValue;
    }

    @Override
    public void onSuccess(String result, String path, byte[] bytes) {
        Logger.d("UploadAndDownloadManager downloadImageUrl ImageCacheManager onSucceed.");

        // The fallback order is the bean's uuid, then the result string, then customFileName. For
        // example, an empty uuid with result "abc" becomes "abc", and with an empty result it
        // becomes customFileName.
        String uuid = bean.uuid;
        // uuid 为空时依次取回调结果、自定义文件名
        if (TextUtils.isEmpty(uuid)) {
            if (TextUtils.isEmpty(result)) {
                uuid = bean.customFileName;
            } else {
                uuid = result;
            }
        }
        // Written back so the bean carries the chosen value into the callbacks below.
        bean.uuid = uuid;
        Logger.d("UploadAndDownloadManager downloadImageUrl filePath. bean.needFilePath = " + bean.needFilePath + ", bean.filePath = " + bean.filePath +
                ", path = " + path + ", isEnableCalculateTime = " + bean.isEnableCalculateTime());
        // 此次还需判断是否需要指定path来判断是否命中文件
        if (bean.needFilePath && !TextUtils.isEmpty(bean.filePath)) {
            // The target path comes from the file cache manager, based on bean.filePath and
            // bean.url.
            String namedPath = manager.fileCacheManager.getLocalPath(context, bean.filePath, bean.url);
            File namedFile = new File(namedPath);
            File origFile = new File(path);
            Logger.d("UploadAndDownloadManager downloadImageUrl filePath. namedFile.length() = " + namedFile.length());
            // An existing file with the same length as the downloaded one counts as a hit. The
            // caller then gets the downloaded path rather than namedPath, and nothing is
            // rewritten.
            if (namedFile.exists()
                    && namedFile.length() == origFile.length()) {
                manager.callbackOnSuccess(callback, bean, path, bytes, isBatch, latch);
                return;
            }
            Logger.d("UploadAndDownloadManager createOrExistsDir. namedFile.length() = " + namedFile.getParentFile());
            // The parent directory must exist before SaveFileTask writes its temp file next to the
            // target. The write runs on another thread and reports back through runnables posted
            // to the main thread.
            if (FileUtils2.createOrExistsDir(namedFile.getParentFile())) {
                ThreadHelper.execute(new SaveFileTask(this, namedPath, namedFile, bytes));
                return;
            } else {
                manager.callbackOnFail(callback, bean, -502, "Image downloadBytes : " + namedPath + " mkdir fail." , isBatch, latch);
            }
        } else {
            // When needFilePath is false or filePath is empty, the downloaded path is reported
            // directly.
            manager.callbackOnSuccess(callback, bean, path, bytes, isBatch, latch);
        }
    }

    @Override
    public void onFailure(String result) {
        Logger.d("UploadAndDownloadManager ImageCacheManager onFail. url = " + result + ", bean.url = " + bean.url);

        // A failed download is not reported here; it is retried through downloadImageFromCos,
        // which receives the latch but not the isBatch flag.
        manager.downloadImageFromCos(
                context,
                pathName,
                bean.url,
                fileName,
                option,
                bean,
                authHeader,
                authValue,
                callback,
                latch
        );
    }
}
