/*
 * Second step of a byte upload: takes the result of the upload-URL request and, on success, starts
 * the upload of data through CosManager. The caller's manager, bean, callback, uuid, context, user
 * info and bytes are kept as package-visible fields that DataUploadTaskCallback reads when the
 * upload ends. Each early stop reports to the caller's callback if there is one and ends the flow
 * with no further calls.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

class DataUploadUrlCallback implements ICosGetUploadUrlCallback {
    DataUploadUrlCallback(CosUploadDownloadManager manager, CosUploadBean bean,
                          ICosUploadCallback callback, String uuid, Context context,
                          GameUserInfo userInfo, byte[] data) {
        this.manager = manager;
        this.bean = bean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = userInfo;
        this.data = data;
    }

    /**
     * These fields are read directly by DataUploadTaskCallback, so they must stay visible within
     * the package.
     */
    final CosUploadDownloadManager manager;
    final CosUploadBean bean;
    final ICosUploadCallback callback;
    final String uuid;
    final Context context;
    final GameUserInfo userInfo;
    final byte[] data;

    @Override
    public void onFail(int errorCode, String msg) {
        if (callback != null) {
            callback.onFail(uuid, errorCode, "CosManager.uploadFile getCosUploadUrl onFail, msg : " + msg);
        }
    }

    @Override
    public void onSuccess(String url) {
        // Fails with -503 only when both the fetched url and the bean's preset uploadUrl are
        // empty. Either one alone is enough to go on.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(bean.uploadUrl)) {
            if (callback != null) {
                callback.onFail(uuid, -503,
                        "CosManager.uploadFile getCosUploadUrl url is empty. ");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl onSuccess. url = "
                + url + ", pathPrefix = " + bean.uploadUrl);

        // The rule is looked up by businessType. Without it there is no host, bucket ACL or cloud
        // type, so the flow stops with -503.
        CosUploadPathRule cosUploadPathRule = manager.configManager.getPathRule(bean.businessType);
        if (cosUploadPathRule == null) {
            if (callback != null) {
                callback.onFail(uuid, -503,
                        "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
            }
            return;
        }
        // Both values are read from the rule now and handed to the task callback. There, enableLog
        // controls reporting, and only the value 1 turns it on.
        int mustUpload = cosUploadPathRule.getIsMustUpload();
        boolean enableLog = cosUploadPathRule.isEnableLog() == 1;
        // The bean's preset uploadUrl wins over the fetched url. For example, url "a/b" with
        // uploadUrl "c/d" gives prefix "c/d", while an empty uploadUrl keeps "a/b".
        String pathPrefix = url;
        if (!TextUtils.isEmpty(bean.uploadUrl)) {
            pathPrefix = bean.uploadUrl;
        }
        Logger.d("UploadAndDownloadManager uploadFile data start.");
        // The request joins the rule's host and the prefix through buildUrl and adds the rule's
        // bucket ACL, cloud type and converted rule config. The empty strings and 0L fill the
        // remaining request parameters.
        CosManager.getInstance().uploadFile(context,
                CosUploadDownloadManager.getInstance().buildUploadRequestFull(bean,
                        userInfo, "", manager.configManager.buildUrl(cosUploadPathRule.getHost(),
                                pathPrefix), "", "",
                        0L, cosUploadPathRule.getBucketAcl(), cosUploadPathRule.getCloudType(),
                        manager.configManager.toRuleConfig(cosUploadPathRule)), data,
                new DataUploadTaskCallback(this, mustUpload, enableLog));
    }
}
