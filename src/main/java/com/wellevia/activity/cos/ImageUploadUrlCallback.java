/*
 * Handles the answer to an upload URL request for an image held in memory and, when the path rule
 * allows, starts the upload with CosManager. It chooses the target path, looks up the path rule
 * for the bean's business type and checks the watermark settings. It then builds the full request
 * and hands the bytes to the storage client with an ImageUploadTaskCallback that reads this
 * object's fields. Each rejection goes to the caller's callback with a negative code, or is
 * dropped when that callback is null.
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

class ImageUploadUrlCallback implements ICosGetUploadUrlCallback {
    final CosUploadDownloadManager manager;
    final CosUploadBean bean;
    final ICosUploadParamCallback paramCallback;
    final String uuid;
    final Context context;
    final GameUserInfo userInfo;
    final byte[] data;

    ImageUploadUrlCallback(CosUploadDownloadManager cosUploadDownloadManager, CosUploadBean cosUploadBean,
        ICosUploadParamCallback iCosUploadParamCallback, String uuid, Context context, GameUserInfo gameUserInfo, byte[] data) {
        this.manager = cosUploadDownloadManager;
        this.bean = cosUploadBean;
        this.paramCallback = iCosUploadParamCallback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = gameUserInfo;
        this.data = data;
    }

    @Override
    public void onFail(int code, String msg) {
        if (paramCallback != null) {
            paramCallback.onFail(uuid, code, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + msg);
        }
    }

    @Override
    public void onSuccess(String url) {
        // Fails only when both the returned url and the bean's own uploadUrl are empty; either one
        // alone is enough to continue.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(bean.uploadUrl)) {
            if (paramCallback != null) {
                paramCallback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl url is empty. ");
                return;
            }
            return;
        }
        String baseUrl = url;
        Logger.d("UploadAndDownloadManager uploadImage getCosUploadUrl onSuccess. url = " + url + ", pathPrefix = " + bean.uploadUrl);
        // The rule supplies the host, bucket ACL, cloud type and watermark fields used below, so a
        // missing rule ends the request with -503.
        CosUploadPathRule cosUploadPathRule = manager.configManager.getPathRule(bean.businessType);
        if (cosUploadPathRule == null) {
            if (paramCallback != null) {
                paramCallback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
                return;
            }
            return;
        }
        // Read once here and carried into the task callback, which uses it to decide whether to
        // report success or failure to the config manager.
        boolean logEnabled = cosUploadPathRule.isEnableLog() == 1;
        // Passes when no watermark is asked for, or when all five rule fields (gravity, dx, dy,
        // dissolve and blogo) are non-empty. For example, a bean with a watermark and a rule with
        // an empty dy falls through to -502.
        if (TextUtils.isEmpty(bean.waterMark)
            || (!TextUtils.isEmpty(cosUploadPathRule.getGravity())
            && !TextUtils.isEmpty(cosUploadPathRule.getDx()) && !TextUtils.isEmpty(cosUploadPathRule.getDy())
            && !TextUtils.isEmpty(cosUploadPathRule.getDissolve()) && !TextUtils.isEmpty(cosUploadPathRule.getBlogo()))) {
            final int mustUpload = cosUploadPathRule.getIsMustUpload();
            // A non-empty bean.uploadUrl wins over the url returned by the server.
            String finalUrl = !TextUtils.isEmpty(bean.uploadUrl) ? bean.uploadUrl : baseUrl;
            Logger.d("UploadAndDownloadManager CosManager uploadImage data start.");
            CosManager.getInstance().uploadImage(context,
                CosUploadDownloadManager.getInstance().buildUploadRequestFull(bean, userInfo, "",
                    manager.configManager.buildUrl(cosUploadPathRule.getHost(), finalUrl),
                    manager.buildWatermarkUrl(bean.waterMark, bean.watermarkRuleExtend, cosUploadPathRule),
                    "", 0L, cosUploadPathRule.getBucketAcl(), cosUploadPathRule.getCloudType(),
                    manager.configManager.toRuleConfig(cosUploadPathRule)), data, new ImageUploadTaskCallback(this, mustUpload, logEnabled));
            return;
        }
        if (paramCallback != null) {
            paramCallback.onFail(uuid, -502, "CosManager.uploadImage getCosUploadUrl waterMark. waterMark params error.");
        }
    }
}
