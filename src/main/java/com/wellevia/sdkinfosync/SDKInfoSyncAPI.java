/*
 * Exposes app identity, channel, user session, region and emulator checks as static calls, each
 * forwarding to the internal resolver with the given Context. The resolver decides whether config
 * values come from the bundled asset config or from string resources. It also decides whether
 * channel and user data come from the OneSDK manager or from the global SDK platform. Failures
 * surface as empty strings, zero, UNKNOWN or an empty emulator info rather than as exceptions.
 */
package com.wellevia.sdkinfosync;

import android.content.Context;

import com.wellevia.sdkinfosync.internal.SdkInfoResolver;

public class SDKInfoSyncAPI {
    /**
     * Result of isMainland: UNKNOWN when no area is configured, MAINLAND for one specific
     * configured value, and OVERSEAS for any other value.
     */
    public enum Area {UNKNOWN, MAINLAND, OVERSEAS}

    /**
     * Raw configuration lookups; the stored values are decrypted before they are returned.
     */
    public static class ConfigFile {
        public static String getRootParam(Context context, String key) {
            return SdkInfoResolver.getRootParam(context, key);
        }

        public static String getSDKParam(Context context, String category, String key) {
            return SdkInfoResolver.getSDKParam(context, category, key);
        }

        public static String[] getSDKParamArray(Context context, String category, String key) {
            return SdkInfoResolver.getSDKParamArray(context, category, key);
        }
    }

    /**
     * Not instantiable; all access is static.
     */
    private SDKInfoSyncAPI() {
    }

    public static String getAppId(Context context) {
        return SdkInfoResolver.getAppId(context);
    }

    public static String getAppKey(Context context) {
        return SdkInfoResolver.getAppKey(context);
    }

    public static String getArea(Context context) {
        return SdkInfoResolver.getArea(context);
    }

    public static int getChannelId(Context context) {
        return SdkInfoResolver.getChannelId(context);
    }

    public static String getChannelName() {
        return SdkInfoResolver.getChannelName();
    }

    public static int getSubChannelId(Context context) {
        return SdkInfoResolver.getSubChannelId(context);
    }

    public static String getUserId(Context context) {
        return SdkInfoResolver.getUserId(context);
    }

    public static String getUserToken(Context context) {
        return SdkInfoResolver.getUserToken(context);
    }

    /**
     * Returns a three-way Area rather than a boolean, so a missing area can be told apart from an
     * overseas one.
     */
    public static Area isMainland(Context context) {
        return SdkInfoResolver.isMainland(context);
    }

    public static SISEmulatorInfo identifyEmulator(Context context) {
        return SdkInfoResolver.identifyEmulator(context);
    }
}
