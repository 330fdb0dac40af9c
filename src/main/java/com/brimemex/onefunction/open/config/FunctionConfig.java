/*
 * Gathers the app identity, channel and the separate fatigue and extension sub-configs for SDK
 * setup. Callers get a Builder from newBuilder, chain setters and call build, which copies every
 * builder field into a new instance without validation, so unset ints come out as 0 and unset
 * strings or sub-configs as null. After build only appId and appKey can still change, through the
 * instance setters; the other fields are read-only.
 */
package com.brimemex.onefunction.open.config;

public class FunctionConfig {

    private int appId;
    private String appKey;
    private String appVersion;
    private int channelId;
    //防沉迷单独配置
    private FunFatigueConfig fatigueConfig;
    //extension单独配置
    private FunExtensionConfig extensionConfig;

    /**
     * Copies references, so the sub-config objects are shared between builder and product.
     */
    private FunctionConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        appVersion = builder.appVersion;
        channelId = builder.channelId;
        fatigueConfig = builder.fatigueConfig;
        extensionConfig = builder.extensionConfig;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Mutates this instance in place, so every holder of the config sees the new id.
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Returns null when setFatigueConfig was never called on the builder.
     */
    public FunFatigueConfig getFatigueConfig() {
        return fatigueConfig;
    }

    public FunExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }

    public static final class Builder {
        private int appId;
        private String appKey;
        private String appVersion;
        private int channelId;
        private FunFatigueConfig fatigueConfig;
        private FunExtensionConfig extensionConfig;

        private Builder() {
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }


        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setFatigueConfig(FunFatigueConfig fatigueConfig) {
            this.fatigueConfig = fatigueConfig;
            return this;
        }

        public Builder setExtensionConfig(FunExtensionConfig extensionConfig) {
            this.extensionConfig = extensionConfig;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
