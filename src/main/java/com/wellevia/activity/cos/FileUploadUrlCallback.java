/*
 * Second step of a file upload: takes the result of the upload-URL request and, on success, hands
 * filePath to CosManager for upload. The caller's manager, bean, callback, uuid, context, user
 * info and file path live in package-visible fields that FileUploadTaskCallback reads once the
 * upload finishes. Each early exit tells the caller's callback, if any, and makes no further
 * calls.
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

class FileUploadUrlCallback implements ICosGetUploadUrlCallback {
    FileUploadUrlCallback(CosUploadDownloadManager manager, CosUploadBean bean,
                          ICosUploadCallback callback, String uuid, Context context,
                          GameUserInfo userInfo, String filePath) {
        this.manager = manager;
        this.bean = bean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = userInfo;
        this.filePath = filePath;
    }

    /**
     * These fields are read directly by FileUploadTaskCallback, so they must stay visible within
     * the package.
     */
    final CosUploadDownloadManager manager;
    final CosUploadBean bean;
    final ICosUploadCallback callback;
    final String uuid;
    final Context context;
    final GameUserInfo userInfo;
    final String filePath;

    @Override
    public void onFail(int errorCode, String msg) {
        if (callback != null) {
            callback.onFail(uuid, errorCode, "CosManager.uploadFile getCosUploadUrl onFail, msg : " + msg);
        }
    }

    @Override
    public void onSuccess(String url) {
        // Fails with -503 only when the fetched url and the bean's preset uploadUrl are both
        // empty. Either one alone lets the upload continue.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(bean.uploadUrl)) {
            if (callback != null) {
                callback.onFail(uuid, -503,
                        "CosManager.uploadFile getCosUploadUrl url is empty. ");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl onSuccess. url = "
                + url + ", pathPrefix = " + bean.uploadUrl);

        // The rule is found by businessType and supplies the host, bucket ACL and cloud type.
        // Without a rule the flow ends with -503.
        CosUploadPathRule cosUploadPathRule = manager.configManager.getPathRule(bean.businessType);
        if (cosUploadPathRule == null) {
            if (callback != null) {
                callback.onFail(uuid, -503,
                        "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
            }
            return;
        }
        // Both values are read now and passed to the task callback, where only an enableLog value
        // of 1 turns on the reports.
        int mustUpload = cosUploadPathRule.getIsMustUpload();
        boolean enableLog = cosUploadPathRule.isEnableLog() == 1;
        // The preset uploadUrl overrides the fetched url. For example, url "x/y" with uploadUrl
        // "p/q" gives "p/q", and with an empty uploadUrl the prefix stays "x/y".
        String pathPrefix = url;
        if (!TextUtils.isEmpty(bean.uploadUrl)) {
            pathPrefix = bean.uploadUrl;
        }
        Logger.d("UploadAndDownloadManager uploadFile filePath start.");
        // The request is built from the bean, the user info, the rule's host joined with the
        // prefix by buildUrl, and the rule's ACL, cloud type and converted config. The empty
        // strings and 0L fill the remaining request parameters.
        CosManager.getInstance().uploadFile(context,
                CosUploadDownloadManager.getInstance().buildUploadRequestFull(bean,
                        userInfo, "", manager.configManager.buildUrl(cosUploadPathRule.getHost(),
                                pathPrefix), "", "",
                        0L, cosUploadPathRule.getBucketAcl(), cosUploadPathRule.getCloudType(),
                        manager.configManager.toRuleConfig(cosUploadPathRule)), filePath,
                new FileUploadTaskCallback(this, mustUpload, enableLog));
    }
}
