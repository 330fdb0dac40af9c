/*
 * Keeps the signature map from init and, for each upload, picks the entry for the bean's appId
 * before handing off to CosUploadDownloadManager.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.CosUploadDownloadManager;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.manager.DomainManager;

import java.util.Map;

/**
 * COS storage entry. init points COS at the host; uploads are signed with the key that the
 * signature info holds for the bean's app.
 */
public class CosAPI {
    private static final CosAPI INSTANCE = new CosAPI();

    /**
     * Volatile, so an upload on another thread sees the map stored by the latest init.
     */
    private volatile Map<String, String> signatureInfo;

    public static CosAPI getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, int sdkType, int channelType, String cosHost,
                     long uploadImageSize, long uploadVideoSize, long uploadFileSize, String channelId, String mediaId,
                     Map<String, String> signatureInfo) {
        this.signatureInfo = signatureInfo;
        DomainManager.getInstance().setCosHost(cosHost);
    }

    public void uploadFile(Context context, CosUploadBean bean, ICosUploadCallback callback) {
        // Read once into a local so the null check and the lookup use the same map even if init
        // runs meanwhile; the signature is null when init has not run, when bean is null or when
        // its appId has no entry, and it is passed on as null.
        Map<String, String> info = signatureInfo;
        String signature = info == null || bean == null ? null : info.get(bean.appId);
        CosUploadDownloadManager.getInstance().uploadFile(context, signature, bean, callback);
    }
}
