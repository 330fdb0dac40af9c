/*
 * Carries the app id, key and domain passed to initGameMoments. The values are filled through a
 * chained builder and read through getters.
 */
package com.wellevia.activity.moment;

/**
 * 用于初始化朋友圈相关信息
 */
public class GameMomentConfig {

    private String appId;
    private String appKey;

    private String domain;
    private String imageBizId;

    /**
     * The constructor is public, so a config can also be made with new and a builder. It copies
     * three builder values at call time, so later builder changes do not affect this object.
     */
    public GameMomentConfig(GameMomentConfigBuilder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.domain = builder.domain;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "GameMomentConfig{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }

    /* *******************************************************************************
     *                               -> 构造器
     ******************************************************************************** */
    public static class GameMomentConfigBuilder {

        private String appId;
        private String appKey;

        private String domain;

        /**
         * All values start null; building without calling any setter gives a config whose getters
         * all return null.
         */
        public GameMomentConfigBuilder() {
        }


        public GameMomentConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public GameMomentConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public GameMomentConfigBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * Returns a new config on each call.
         */
        public GameMomentConfig build() {
            return new GameMomentConfig(this);
        }
    }
}
