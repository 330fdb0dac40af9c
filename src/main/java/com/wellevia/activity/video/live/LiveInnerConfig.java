/*
 * Holds the settings for one live-show overlay in public fields, filled through a fluent Builder.
 */
package com.wellevia.activity.video.live;

import com.wellevia.activity.ActivityConfig;

/**
 * Settings of one live-show overlay: stream URL, half-screen (portrait) mode and the player's
 * screen percent.
 */
public class LiveInnerConfig {
    /**
     * Unset values stay at Java defaults: null URL and config, false for half screen, 0 percent.
     */
    public String liveUrl;
    public boolean halfScreen;
    public int playerScreenPercent;
    public ActivityConfig activityConfig;

    public String getLiveUrl() {
        return liveUrl;
    }

    /**
     * build returns the same instance every time, so setters called after build still change the
     * config already handed out.
     */
    public static class Builder {
        private final LiveInnerConfig config = new LiveInnerConfig();

        public Builder setLiveUrl(String liveUrl) {
            config.liveUrl = liveUrl;
            return this;
        }

        public Builder setPlayerHalfScreen(boolean halfScreen) {
            config.halfScreen = halfScreen;
            return this;
        }

        public Builder setPlayerScreenPercent(int percent) {
            config.playerScreenPercent = percent;
            return this;
        }

        public Builder setActivityConfig(ActivityConfig activityConfig) {
            config.activityConfig = activityConfig;
            return this;
        }

        public LiveInnerConfig build() {
            return config;
        }
    }
}
