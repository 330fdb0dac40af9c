package com.brimemex.onesdk.analytics;

/**
 * The game's analytics API; the core creates it at init so it is ready for the game's events.
 */
public final class OneSDKAnalyticsAPI {
    private static final OneSDKAnalyticsAPI INSTANCE = new OneSDKAnalyticsAPI();

    private OneSDKAnalyticsAPI() {
    }

    public static OneSDKAnalyticsAPI getInstance() {
        return INSTANCE;
    }
}
