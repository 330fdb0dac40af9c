/*
 * Receives the bytes from CosManager.downloadBytes for a business-type download and routes them by
 * bean.needFilePath. The bytes either go to an asynchronous cache save, whose result
 * BusinessCacheWriteCallback reports, or to an in-memory save followed at once by a success. All
 * listener data comes from parent, the BusinessDownloadCallback that started the download.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.cache.ImageCacheManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;

class BusinessDownloadTaskCallback extends CosTaskCallBack {
    final BusinessDownloadCallback parent;

    BusinessDownloadTaskCallback(BusinessDownloadCallback outer) {
        parent = outer;
    }

    public void handleBytes(byte[] bytes) {
        Logger.d("UploadAndDownloadManager CosRequestQueue businessType onSuccess bytes = " + bytes
                + ", needFilePath = " + parent.bean.needFilePath);

        // Null or empty bytes are reported as -502 before anything is cached.
        if (bytes == null || bytes.length <= 0) {
            parent.manager.callbackOnFail(
                    parent.callback, parent.bean, -502,
                    "downloadResult is wrong", parent.isSync, parent.latch);
            return;
        }

        if (parent.bean.needFilePath) {
            ImageCacheManager.getInstance().saveAsync(parent.cacheKey, parent.bean.url,
                    bytes, new BusinessCacheWriteCallback(this));
        } else {
            // Without a file path, the success carries an empty path string together with the
            // bytes themselves.
            ImageCacheManager.getInstance().saveBytes(parent.cacheKey, bytes);
            parent.manager.callbackOnSuccess(
                    parent.callback, parent.bean, "",
                    bytes, parent.isSync, parent.latch);
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosRequestQueue businessType onFail i = " + i + ", s = " + s);
        BusinessDownloadCallback parent2 = parent;
        parent2.manager.callbackOnFail(
                parent2.callback, parent2.bean, i,
                "CosManager.downloadBytes uniFileName onFail, cos : " + s,
                parent2.isSync, parent2.latch);
    }

    @Override
    public void onSuccess(Object o) {
        // A null result passes the cast and is then caught by the empty check in handleBytes.
        handleBytes((byte[]) o);
    }
}
