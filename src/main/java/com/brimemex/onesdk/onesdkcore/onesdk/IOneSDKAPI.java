/*
 * Defines what the game calls: a debug switch, one init that registers the init, login and logout
 * callbacks, account queries, login and logout, purchase, four role reports, and mirrors of the
 * activity lifecycle and input events. Login and logout take no callback of their own; their
 * results can only go to the callbacks handed to init. Each lifecycle mirror takes a completion
 * callback, while onKeyDown takes an exit callback and returns a boolean.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

/**
 * The game's OneSDK API: init, account, pay, role reports and the activity events the channel needs.
 */
public interface IOneSDKAPI {

    void onesdkSetDebug(boolean debug);

    boolean onesdkIsDebug();

    /**
     * The only place the login and logout callbacks are given; onesdkLogin and onesdkLogout take
     * none.
     */
    void onesdkInit(int appId, String appKey, IOneSDKAPICallback.IInitCallback initCallback,
                    IOneSDKAPICallback.ILoginCallback loginCallback,
                    IOneSDKAPICallback.ILogoutCallback logoutCallback);

    String onesdkGetUserId();

    String onesdkGetToken();

    int onesdkGetChannelId();

    String onesdkGetChannelName();

    /**
     * In OneSDKAPIImpl this returns the device id.
     */
    int onesdkGetSubchannelId();

    void onesdkLogin();

    void onesdkLogout();

    /**
     * The price in purchaseInfo is in fen; every pay outcome names the order id.
     */
    void onesdkPurchase(OneSDKPurchaseInfo purchaseInfo, IOneSDKAPICallback.IPayCallback payCallback);

    void onesdkSubmitCreateRole(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback);

    void onesdkSubmitEnterServer(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback);

    void onesdkSubmitLevelUp(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback);

    void onesdkSubmitExitServer(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback);

    /**
     * In OneSDKAPIImpl a null completion callback is replaced by a no-op for each of these
     * lifecycle mirrors.
     */
    void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback);

    void onStart(IOneSDKAPICallback.ICompleteCallback callback);

    void onRestart(IOneSDKAPICallback.ICompleteCallback callback);

    void onResume(IOneSDKAPICallback.ICompleteCallback callback);

    void onPause(IOneSDKAPICallback.ICompleteCallback callback);

    void onStop(IOneSDKAPICallback.ICompleteCallback callback);

    void onDestroy(IOneSDKAPICallback.ICompleteCallback callback);

    void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback callback);

    void onDetachedFromWindow(IOneSDKAPICallback.ICompleteCallback callback);

    void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback);

    void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback);

    void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback);

    void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback);

    void dispatchTouchEvent(MotionEvent event, IOneSDKAPICallback.ICompleteCallback callback);

    /**
     * The exit callback is passed through as given, without the no-op substitution used for
     * completion callbacks.
     */
    boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback exitCallback);

    /**
     * Also removes the floating view before the channel releases.
     */
    void onRelease(IOneSDKAPICallback.ICompleteCallback callback);
}
