/*
 * Channel environment built through Builder. The net mode is kept, but the locale mode is not
 * stored: the constructor pushes it into the OneSDKLocalConfig singleton. Every build() therefore
 * overwrites the shared texts, and the last build decides the language.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;

/**
 * A channel's environment: which servers it talks to and which language the SDK texts use.
 */
public class OneSDKDevConfig {
    private final DownloadParams.NetMode mNetMode;

    private OneSDKDevConfig(Builder builder) {
        mNetMode = builder.mNetMode;
        // A side effect of construction, not of getNetMode, so even a config that is built and
        // then discarded changes the texts.
        OneSDKLocalConfig.getInstance().setLocaleMode(builder.mLocaleMode);
    }

    public DownloadParams.NetMode getNetMode() {
        return mNetMode;
    }

    public static class Builder {
        private final DownloadParams.NetMode mNetMode;
        /**
         * Defaults to MAINLAND, so a builder that never calls localeMode still resets the texts to
         * that mode.
         */
        private OneSDKLocalConfig.LocaleMode mLocaleMode = OneSDKLocalConfig.LocaleMode.MAINLAND;

        public Builder(DownloadParams.NetMode netMode) {
            mNetMode = netMode;
        }

        public Builder localeMode(OneSDKLocalConfig.LocaleMode localeMode) {
            mLocaleMode = localeMode;
            return this;
        }

        public OneSDKDevConfig build() {
            return new OneSDKDevConfig(this);
        }
    }
}
