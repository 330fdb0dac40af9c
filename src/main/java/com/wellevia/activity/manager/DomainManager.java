/*
 * Holds the three base URLs the SDK reads for activity, COS and moment requests. The constructor
 * sets defaults from encoded strings. initDomain replaces all three with one of two encoded sets,
 * chosen by the SdkConfig version code: 0 picks the same set as the constructor, and any other
 * value picks the second set. Setters accept overrides only when they are non-empty and start with
 * "http". The COS setters also push the value into CosManager.
 */
package com.wellevia.activity.manager;

import android.text.TextUtils;

import com.wellevia.activity.utils.Base64Utils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

/**
 * ActivityDomain管理类;
 */

public class DomainManager {
    private String activityHost;
    private String cosHost;
    private String momentHost;

    /**
     * Defaults are decoded once, when the holder creates the instance.
     */
    private DomainManager() {
        activityHost = Base64Utils2.decode("aHR0cHM6Ly9hY3Rpdml0eS53YW5tZWkuY29t");
        cosHost = Base64Utils2.decode("aHR0cHM6Ly93b3MubGFvaHUuY29t");
        momentHost = Base64Utils2.decode("aHR0cHM6Ly96b25lLmxhb2h1LmNvbQ==");
    }

    public static DomainManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getActivityHost() {
        return activityHost;
    }

    public String getCosHost() {
        return cosHost;
    }

    public String getMomentHost() {
        return momentHost;
    }

    public void initDomain() {
        try {
            int sdkVersion = SdkConfig.getInstance().getSdkVersionCode();
            // For example, a version code of 0 keeps the constructor's set, while a code of 1
            // switches all three hosts to the second set.
            if (sdkVersion == 0) {
                activityHost = Base64Utils2.decode("aHR0cHM6Ly9hY3Rpdml0eS53YW5tZWkuY29t");
                cosHost = Base64Utils2.decode("aHR0cHM6Ly93b3MubGFvaHUuY29t");
                momentHost = Base64Utils2.decode("aHR0cHM6Ly96b25lLmxhb2h1LmNvbQ==");
            }
            else {
                activityHost = Base64Utils2.decode("aHR0cHM6Ly9hY3Rpdml0eS5wZXJmZWN0d29ybGRnYW1lcy5jb20=");
                cosHost = Base64Utils2.decode("aHR0cHM6Ly93b3MucGVyZmVjdHdvcmxkZ2FtZXMuY29t");
                momentHost = Base64Utils2.decode("aHR0cHM6Ly96b25lLnBlcmZlY3R3b3JsZGdhbWVzLmNvbQ==");
            }
        } catch (Exception e) {
            // An exception leaves any field that was not yet reassigned at its earlier value, and
            // only logs the message.
            Logger.d("checkDomain  e = " + e.getMessage());
        }

        Logger.d("checkDomain activityHost = " + activityHost + ", cosHost = " + cosHost + ", momentHost = " + momentHost);
    }

    public void setActivityHost(String activityHost) {
        // The "http" prefix test also admits "https" values. Null, empty or other values are
        // ignored without any error.
        if (!TextUtils.isEmpty(activityHost) && activityHost.startsWith("http")) {
            this.activityHost = activityHost;
        }
    }

    /**
     * Only CosManager's check domain changes here; the cosHost field returned by getCosHost stays
     * as it was.
     */
    public void setCosAuditHost(String cosHost) {
        if (!TextUtils.isEmpty(cosHost) && cosHost.startsWith("http")) {
            try {
                CosManager.getInstance().setCheckDomain(cosHost);
            } catch (Exception e) {
                Logger.d("setCosHost CosManager e = " + e.getMessage());
            }
        }
    }

    public void setCosHost(String cosHost) {
        if (!TextUtils.isEmpty(cosHost) && cosHost.startsWith("http")) {
            // The field is updated before CosManager is called, so a CosManager failure still
            // leaves the new cosHost in place.
            this.cosHost = cosHost;
            try {
                if (!TextUtils.isEmpty(cosHost)) {
                    CosManager.getInstance().setDomain(cosHost);
                }
            } catch (Exception e) {
                Logger.d("setCosHost CosManager e = " + e.getMessage());
            }
        }

    }

    public void setMomentHost(String momentHost) {
        if (!TextUtils.isEmpty(momentHost) && momentHost.startsWith("http")) {
            this.momentHost = momentHost;
        }

    }
    /**
     * Lazy holder: the instance is built on the first getInstance call.
     */
    private static abstract class InstanceHolder {
        public static final DomainManager INSTANCE = new DomainManager();
    }
}
