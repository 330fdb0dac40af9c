/*
 * Both ids come from SDKInfoSyncAPI with SdkConfig's context and are made into strings with
 * String.valueOf. The platform and default getters return these same two values.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.sdkinfosync.SDKInfoSyncAPI;

/** Channel (platform) and media (sub-channel) ids of the running build, from the SDK info sync. */
public class ChannelUtils {

    public static String getChannelId() {
        return String.valueOf(SDKInfoSyncAPI.getChannelId(SdkConfig.getInstance().getContext()));
    }

    public static String getMediaId() {
        return String.valueOf(SDKInfoSyncAPI.getSubChannelId(SdkConfig.getInstance().getContext()));
    }

    public static String getPlatform() {
        return getChannelId();
    }

    public static String getDefaultChannelId() {
        return getChannelId();
    }

    public static String getDefaultMediaId() {
        return getMediaId();
    }
}
