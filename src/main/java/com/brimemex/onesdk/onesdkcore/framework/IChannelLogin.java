/*
 * Callback given to onLoginImpl. The onCommonChannel methods report the channel's own login, and
 * the two onOneSDK methods report the server login that follows it.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * Login results: first the channel's own login, then the OneSDK login with the channel account.
 */
public interface IChannelLogin {
    void onCommonChannelLoginSucceed();

    void onCommonChannelLoginFail(int errorCode, String msg);

    void onCommonChannelLoginCancelled();

    void onOneSDKLoginSucceed();

    void onOneSDKLoginFail(int errorCode, String msg);
}
