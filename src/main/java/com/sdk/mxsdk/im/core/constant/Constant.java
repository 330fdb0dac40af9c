/*
 * Holds the integer platform code named for Android.
 */
package com.sdk.mxsdk.im.core.constant;

public class Constant {
    public static final int PLATFORM_ANDROID = 2;
}
