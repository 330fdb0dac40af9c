/*
 * Exposes the SDK version string; getShowVersionInfo returns that constant unchanged.
 */
package com.sdk.mxsdk.im.core;

public class SdkVersion {
    public static final String SDK_VERSION_NAME = "1.0.18";

    public static String getShowVersionInfo() {
        return SDK_VERSION_NAME;
    }
}
