/*
 * Receives the result of fetching an upload URL and, on success, starts the image upload through
 * CosManager. onSuccess first checks that a path prefix exists. It then looks up the path rule for
 * the bean's businessType and validates the watermark settings. Finally it builds the upload
 * request and passes in an UploadResultCallback that carries this object, the rule's must-upload
 * flag and its log flag. That result callback later reads the manager, bean, uuid and callback
 * fields from this object. Failures reach the caller's callback with this object's uuid, and only
 * when that callback is non-null.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

class CosUploadUrlCallback implements ICosGetUploadUrlCallback {

    final CosUploadDownloadManager manager;
    final CosUploadBean bean;
    final ICosUploadParamCallback callback;
    final String uuid;
    final Context context;
    final GameUserInfo info;
    final String filePath;

    CosUploadUrlCallback(CosUploadDownloadManager manager,
                         CosUploadBean bean,
                         ICosUploadParamCallback callback,
                         String uuid,
                         Context context,
                         GameUserInfo info,
                         String filePath) {
        this.manager = manager;
        this.bean = bean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.info = info;
        this.filePath = filePath;
    }

    /**
     * Forwards the URL fetch failure code unchanged and puts the name of the failed step in front
     * of the message.
     */
    @Override
    public void onFail(int i, String s) {
        if (callback != null) {
            callback.onFail(uuid, i, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + s);
        }
    }

    @Override
    public void onSuccess(String s) {
        // The upload can still go ahead with an empty s when the bean already carries uploadUrl;
        // only when both are empty does it stop with -503.
        if (TextUtils.isEmpty(s) && TextUtils.isEmpty(bean.uploadUrl)) {
            if (callback != null) {
                callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl url is empty. ");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadImage getCosUploadUrl onSuccess. url = " + s + ", pathPrefix = " + bean.uploadUrl);
        // The rule is looked up by the bean's businessType. It supplies the host, bucket ACL,
        // cloud type and watermark fields used below, so a missing rule stops the upload.
        CosUploadPathRule cosUploadPathRule = manager.configManager.getPathRule(bean.businessType);

        if (null == cosUploadPathRule) {
            if (callback != null) {
                callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
            }
            return;
        }

        // isEnableLog returns an int; only the value 1 turns on success and failure reporting in
        // UploadResultCallback.
        boolean enableLog = cosUploadPathRule.isEnableLog() == 1;

        // Watermark fields are checked only when bean.waterMark is non-empty. Then gravity, dx,
        // dy, dissolve and blogo from the rule must all be set, and any empty one fails with -502
        // before anything is uploaded.
        if (!TextUtils.isEmpty(bean.waterMark)) {
            if (TextUtils.isEmpty(cosUploadPathRule.getGravity())
                    || TextUtils.isEmpty(cosUploadPathRule.getDx())
                    || TextUtils.isEmpty(cosUploadPathRule.getDy())
                    || TextUtils.isEmpty(cosUploadPathRule.getDissolve())
                    || TextUtils.isEmpty(cosUploadPathRule.getBlogo())) {
                // 外键开启了水印，却没有传入文件规则
                if (callback != null) {
                    callback.onFail(uuid, -502, "CosManager.uploadImage getCosUploadUrl waterMark. waterMark params error.");
                }
                return;
            }
        }

        // Passed to UploadResultCallback; when it is 1, a failed server-side check is reported as
        // a failure instead of a success.
        int mustUpload = cosUploadPathRule.getIsMustUpload();

        // 优先取外层，如果外层没有则取cos
        String pathPrefix = !TextUtils.isEmpty(bean.uploadUrl) ? bean.uploadUrl : s;
        Logger.d("UploadAndDownloadManager CosManager uploadImage filePath start.");
        // The destination comes from configManager.buildUrl with the rule's host and pathPrefix.
        // For example, a bean.uploadUrl of "a/b" wins over an s of "c/d", while an empty uploadUrl
        // falls back to "c/d".
        CosManager.getInstance().uploadImage(
                context,
                CosUploadDownloadManager.getInstance().buildUploadRequestFull(
                        bean,
                        info,
                        "",
                        manager.configManager.buildUrl(cosUploadPathRule.getHost(), pathPrefix),
                        manager.buildWatermarkUrl(bean.waterMark, bean.watermarkRuleExtend, cosUploadPathRule),
                        "",
                        0L,
                        cosUploadPathRule.getBucketAcl(),
                        cosUploadPathRule.getCloudType(),
                        manager.configManager.toRuleConfig(cosUploadPathRule)
                ),
                filePath,
                new UploadResultCallback(this, mustUpload, enableLog)
        );
    }
}
