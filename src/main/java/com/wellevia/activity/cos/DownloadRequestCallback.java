/*
 * Handles the response to a request that resolves a download URL for a CosDownloadBean. A network
 * error or an empty result ends the download through the manager's callbackOnFail, which also gets
 * the batch flag and latch. A non-empty result is stored in bean.url and the download rule is then
 * fetched. The RuleFetchCallback used for that fetch reads this object's fields to continue the
 * download.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.utils.Logger;

import java.util.concurrent.CountDownLatch;

class DownloadRequestCallback implements CosRequestQueue.DownloadCallback {

    final CosUploadDownloadManager manager;
    final CosDownloadBean bean;
    final Context context;
    final int option;
    final String pathPrefix;
    final String customFileName;
    final ICosDownloadCallback callback;
    final boolean isBatch;
    final CountDownLatch latch;

    DownloadRequestCallback(CosUploadDownloadManager manager,
                            CosDownloadBean bean,
                            Context context,
                            int option,
                            String pathPrefix,
                            String customFileName,
                            ICosDownloadCallback callback,
                            boolean isBatch,
                            CountDownLatch latch) {
        this.manager = manager;
        this.bean = bean;
        this.context = context;
        this.option = option;
        this.pathPrefix = pathPrefix;
        this.customFileName = customFileName;
        this.callback = callback;
        this.isBatch = isBatch;
        this.latch = latch;
    }

    @Override
    public void onError(Throwable throwable) {
        // Any throwable is mapped to code -503, and the throwable's own message is not passed on.
        manager.callbackOnFail(callback, bean, -503, "network request error", isBatch, latch);
    }

    @Override
    public void onSuccess(String s) {
        Logger.d("UploadAndDownloadManager ImageCacheManager onSuccess. result = " + s);
        // The resolved URL goes into bean.url before the rule fetch, because later steps read it
        // from the bean; ImageDownloadCallback, for example, passes bean.url when it retries.
        if (!TextUtils.isEmpty(s)) {
            bean.url = s;
            manager.configManager.getDownloadUrl(
                    context,
                    bean.businessType,
                    bean.customFileName,
                    bean.pathPrefix,
                    new RuleFetchCallback(this));
        } else {
            // An empty result string, including null, fails with -502.
            manager.callbackOnFail(callback, bean, -502, "uuid: can't get url from server", isBatch, latch);
        }
    }
}
