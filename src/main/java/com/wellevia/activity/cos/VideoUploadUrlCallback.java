/*
 * Handles the answer to an upload URL request for a video on disk and, when the path rule allows,
 * starts the upload with CosManager from bean.filePath. It picks the target path, looks up the
 * path rule by business type and checks the watermark fields. It then builds the full request and
 * uploads with a VideoUploadTaskCallback that reads this object's fields. Rejections go to the
 * caller's callback with a negative code, or are dropped when that callback is null.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

class VideoUploadUrlCallback implements ICosGetUploadUrlCallback {
    final CosUploadDownloadManager manager;
    final CosUploadBean bean;
    final ICosUploadVideoParamCallback paramCallback;
    final String uuid;
    final Context context;
    final GameUserInfo userInfo;

    VideoUploadUrlCallback(CosUploadDownloadManager cosUploadDownloadManager, CosUploadBean cosUploadBean,
        ICosUploadVideoParamCallback iCosUploadVideoParamCallback, String uuid, Context context, GameUserInfo gameUserInfo) {
        this.manager = cosUploadDownloadManager;
        this.bean = cosUploadBean;
        this.paramCallback = iCosUploadVideoParamCallback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = gameUserInfo;
    }

    @Override
    public void onFail(int code, String msg) {
        if (paramCallback != null) {
            paramCallback.onFail(uuid, code, "CosManager.uploadVideoFromPath getCosUploadUrl onFail, msg : " + msg);
        }
    }

    @Override
    public void onSuccess(String url) {
        // Fails only when both the returned url and the bean's own uploadUrl are empty; either one
        // alone is enough to continue.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(bean.uploadUrl)) {
            if (paramCallback != null) {
                paramCallback.onFail(uuid, -503, "CosManager.uploadVideoFromPath getCosUploadUrl url is empty. ");
                return;
            }
            return;
        }
        String baseUrl = url;
        Logger.d("UploadAndDownloadManager uploadVideoFromPath getCosUploadUrl onSuccess. url = " + url + ", pathPrefix = " + bean.uploadUrl);
        // The rule supplies the host, bucket ACL, cloud type and watermark fields used below, so a
        // missing rule ends the request with -503.
        CosUploadPathRule cosUploadRule = manager.configManager.getPathRule(bean.businessType);
        if (cosUploadRule == null) {
            if (paramCallback != null) {
                paramCallback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
                return;
            }
            return;
        }
        // Carried into the task callback, which uses it to decide whether to report the outcome to
        // the config manager.
        boolean logEnabled = cosUploadRule.isEnableLog() == 1;
        // Passes when no watermark is asked for, or when gravity, dx, dy, dissolve and blogo are
        // all non-empty. For example, a watermark with an empty gravity falls through to -502.
        if (TextUtils.isEmpty(bean.waterMark)
            || (!TextUtils.isEmpty(cosUploadRule.getGravity())
            && !TextUtils.isEmpty(cosUploadRule.getDx()) && !TextUtils.isEmpty(cosUploadRule.getDy())
            && !TextUtils.isEmpty(cosUploadRule.getDissolve()) && !TextUtils.isEmpty(cosUploadRule.getBlogo()))) {
            int mustUpload = cosUploadRule.getIsMustUpload();
            // A non-empty bean.uploadUrl wins over the url returned by the server.
            String finalUrl = !TextUtils.isEmpty(bean.uploadUrl) ? bean.uploadUrl : baseUrl;
            Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo start.");
            CosManager.getInstance().uploadVideo(context,
                CosUploadDownloadManager.getInstance().buildUploadRequestFull(bean, userInfo, "",
                    manager.configManager.buildUrl(cosUploadRule.getHost(), finalUrl),
                    manager.buildWatermarkUrl(bean.waterMark, bean.watermarkRuleExtend, cosUploadRule),
                    "", 0L, cosUploadRule.getBucketAcl(), cosUploadRule.getCloudType(), manager.configManager.toRuleConfig(cosUploadRule)),
                bean.filePath, new VideoUploadTaskCallback(this, mustUpload, logEnabled));
            return;
        }
        if (paramCallback != null) {
            paramCallback.onFail(uuid, -502, "CosManager.uploadImage getCosUploadUrl waterMark. waterMark params error.");
        }
    }
}
