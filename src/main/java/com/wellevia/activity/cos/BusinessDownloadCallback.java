/*
 * Second stage of a business-type download: it receives the download URL from CosUploader, builds
 * the request parameters and starts CosManager.downloadBytes, handing the bytes to a
 * BusinessDownloadTaskCallback. The fields hold everything the later stages need, and
 * BusinessDownloadTaskCallback and BusinessCacheWriteCallback read them back through their parent
 * reference. Failures before the download starts go straight to callback; later ones go through
 * the manager.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.request.DownloadRequestParam;

import java.util.concurrent.CountDownLatch;

class BusinessDownloadCallback implements CosUploader.DownloadUrlCallback {
    final CosUploadDownloadManager manager;
    final ICosDownloadCallback callback;
    final String finalUuid;
    final CosDownloadBean bean;
    final Context context;
    final int downloadType;
    final String dirPath;
    final String subPath;
    final String objectName;
    final String cacheKey;
    final boolean isSync;
    final CountDownLatch latch;

    BusinessDownloadCallback(CosUploadDownloadManager manager, ICosDownloadCallback callback,
                             String uuidStr, CosDownloadBean bean, Context context,
                             int downloadType, String dirPath, String subPath, String objectName,
                             String cacheKey, boolean isSync, CountDownLatch latch) {
        this.manager = manager;
        this.callback = callback;
        this.finalUuid = uuidStr;
        this.bean = bean;
        this.context = context;
        this.downloadType = downloadType;
        this.dirPath = dirPath;
        this.subPath = subPath;
        this.objectName = objectName;
        this.cacheKey = cacheKey;
        this.isSync = isSync;
        this.latch = latch;
    }

    /**
     * Passes the URL error code and message to the listener unchanged, keyed by bean.uuid; nothing
     * is reported when callback is null, and this stage does not go through
     * manager.callbackOnFail, isSync or latch.
     */
    @Override
    public void onFail(int i, String s) {
        if (callback != null) {
            callback.onFail(bean.uuid, i, s);
        }
    }

    @Override
    public void onResult(String url) {
        // A null or empty URL ends the flow with -501 keyed by finalUuid, and no download is
        // started.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail(finalUuid, -501, "getDownloadUrl error.");
            }
            return;
        }

        Logger.d("UploadAndDownloadManager downloadImageFromCos businessType downloadBytes start. ");
        DownloadRequestParam param;
        // When a path rule is configured for the business type, the full builder is used and also
        // receives the rule's spam and default pictures and the fixed value "photo"; otherwise the
        // shorter builder gets the same path parts.
        if (manager.configManager != null && manager.configManager.getPathRule(bean.businessType) != null) {
            Logger.d("UploadAndDownloadManager mUploadBySignature getPath bean.businessType = " + bean.businessType);
            param = manager.buildDownloadParamFull(
                    context, downloadType, bean.businessType, dirPath, subPath, bean.uniqueIdentifier,
                    manager.configManager.getPathRule(bean.businessType).getSpamPicture(),
                    manager.configManager.getPathRule(bean.businessType).getDefaultPicture(),
                    "photo");
        } else {
            param = manager.buildDownloadParam(context, downloadType,
                    bean.businessType, dirPath, subPath, bean.uniqueIdentifier);
        }

        CosManager.getInstance().downloadBytes(context, param, url, objectName,
                new BusinessDownloadTaskCallback(this));
    }
}
