/*
 * Each getter calls OneSDKManagerAPI and catches Exception and Error alike. A missing OneSDK class
 * (NoClassDefFoundError) or a failing call therefore yields the default value instead of crashing.
 */
package com.brimemex.fatigue.util;

import android.text.TextUtils;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

/**
 * The OneSDK user that is logged in; "" or 0 when OneSDK has none or is absent.
 */
public class OneUtil {

    public static String getUserId() {
        try {
            String userId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId();
            return userId == null ? "" : userId;
        } catch (Exception | Error e) {
            return "";
        }
    }

    public static String getToken() {
        try {
            String token = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken();
            return token == null ? "" : token;
        } catch (Exception | Error e) {
            return "";
        }
    }

    /**
     * A failure and a real channel id of 0 both return 0 and cannot be told apart.
     */
    public static int getChannelId() {
        try {
            return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId();
        } catch (Exception | Error e) {
            return 0;
        }
    }

    public static int getSubChannelId() {
        try {
            return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetSubchannelId();
        } catch (Exception | Error e) {
            return 0;
        }
    }

    /**
     * True only when both the user id and the token are non-empty; a user id without a token
     * counts as logged out.
     */
    public static boolean oneHasLogin() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
    }
}
