/*
 * Continues a download once the download rule fetch finishes, whether it failed or returned a
 * result, and ignores the result string in both cases. Each path copies the cut rule (only when
 * non-empty) and the log flag from the businessType's path rule into the bean. It then calls
 * downloadImageInternal with the context, option, path prefix, file name and callback held by the
 * DownloadRequestCallback.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

class RuleFetchCallback implements CosUploader.DownloadUrlCallback {

    final DownloadRequestCallback requestCallback;

    RuleFetchCallback(DownloadRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void onFail(int i, String s) {
        if (requestCallback.manager.configManager.getPathRule(requestCallback.bean.businessType) != null) {
            if (!TextUtils.isEmpty(requestCallback.manager.configManager.getPathRule(requestCallback.bean.businessType).getCutRule())) {
                requestCallback.bean.cutRule = requestCallback.manager.configManager.getPathRule(requestCallback.bean.businessType).getCutRule();
            }
            requestCallback.bean.setEnableCalculateTime(requestCallback.manager.configManager.getPathRule(requestCallback.bean.businessType).isEnableLog());
        }
        requestCallback.manager.downloadImageInternal(requestCallback.context,
                requestCallback.bean,
                requestCallback.option,
                requestCallback.pathPrefix,
                requestCallback.customFileName,
                requestCallback.callback);
    }

    @Override
    public void onResult(String s) {
        if (requestCallback.manager.configManager.getPathRule(requestCallback.bean.businessType) != null) {
            if (!TextUtils.isEmpty(requestCallback.manager.configManager.getPathRule(requestCallback.bean.businessType).getCutRule())) {
                requestCallback.bean.cutRule = requestCallback.manager.configManager.getPathRule(requestCallback.bean.businessType).getCutRule();
            }
            requestCallback.bean.setEnableCalculateTime(requestCallback.manager.configManager.getPathRule(requestCallback.bean.businessType).isEnableLog());
        }
        requestCallback.manager.downloadImageInternal(requestCallback.context,
                requestCallback.bean,
                requestCallback.option,
                requestCallback.pathPrefix,
                requestCallback.customFileName,
                requestCallback.callback);
    }
}
