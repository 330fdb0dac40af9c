/*
 * Passes the app id, key and moment host to WMGameMoments through a built GameMomentConfig.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;

import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.WMGameMoments;

/** Game moments (community) entry: set up with the SDK's app and the moment host at init. */
public class MomentAPI {
    private static final MomentAPI INSTANCE = new MomentAPI();

    public static MomentAPI getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String momentHost) {
        // Each call builds a fresh config and calls initGameMoments again with it.
        WMGameMoments.getInstance().initGameMoments(context, new GameMomentConfig.GameMomentConfigBuilder()
                .setAppId(appId).setAppKey(appKey).setDomain(momentHost).build());
    }
}
