/*
 * Implements both game-facing interfaces with one stateless object. Account, pay, report and
 * common-function calls go to the OneSDKCoreManager singleton, and activity events go to the
 * channel that manager holds. Both are looked up again on every call, so nothing here caches a
 * channel. Completion callbacks for lifecycle events are never passed on as null: a null one
 * becomes a shared no-op, so the channel can call onComplete without checking.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

/**
 * Forwards the API to OneSDKCoreManager, and the activity events to the loaded channel.
 */
final class OneSDKAPIImpl implements IOneSDKAPI, IOneSDKAPIAdvanced {

    /**
     * One shared instance is enough because it holds no state.
     */
    private static final IOneSDKAPICallback.ICompleteCallback NO_OP = new IOneSDKAPICallback.ICompleteCallback() {
        @Override
        public void onComplete() {
        }
    };

    /**
     * Fetched on every call rather than kept in a field.
     */
    private static OneSDKCoreManager core() {
        return OneSDKCoreManager.getInstance();
    }

    private static OneSDKChannelBase channel() {
        return core().getChannelBase();
    }

    /**
     * Example: onStart(null) hands the channel NO_OP, whose onComplete does nothing; a non-null
     * callback is passed unchanged.
     */
    private static IOneSDKAPICallback.ICompleteCallback wrap(IOneSDKAPICallback.ICompleteCallback callback) {
        return callback == null ? NO_OP : callback;
    }

    @Override
    public void onesdkSetDebug(boolean debug) {
        core().setDebug(debug);
    }

    @Override
    public boolean onesdkIsDebug() {
        return core().isDebug();
    }

    @Override
    public void onesdkInit(int appId, String appKey, IOneSDKAPICallback.IInitCallback initCallback,
                           IOneSDKAPICallback.ILoginCallback loginCallback,
                           IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        core().init(appId, appKey, initCallback, loginCallback, logoutCallback);
    }

    @Override
    public String onesdkGetUserId() {
        return core().getUserId();
    }

    @Override
    public String onesdkGetToken() {
        return core().getToken();
    }

    @Override
    public int onesdkGetChannelId() {
        // Also answers IOneSDKAPIAdvanced.onesdkGetChannelId, since one method serves both
        // interfaces.
        return core().getSdkChannelId();
    }

    @Override
    public String onesdkGetChannelName() {
        return core().getChannelDisplayName();
    }

    @Override
    public int onesdkGetSubchannelId() {
        // The login request sends the device id as the sub-channel id; this gives the same value.
        return core().getDeviceId();
    }

    @Override
    public void onesdkLogin() {
        core().login();
    }

    @Override
    public void onesdkLogout() {
        core().logout();
    }

    @Override
    public void onesdkPurchase(OneSDKPurchaseInfo purchaseInfo, IOneSDKAPICallback.IPayCallback payCallback) {
        // The pay callback goes to the core as given, without the no-op substitution used for
        // lifecycle events.
        core().purchase(purchaseInfo, payCallback);
    }

    @Override
    public void onesdkSubmitCreateRole(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        // The four role reports forward their callbacks unwrapped, unlike the lifecycle methods
        // below.
        core().submitCreateRole(userInfo, callback);
    }

    @Override
    public void onesdkSubmitEnterServer(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        core().submitEnterServer(userInfo, callback);
    }

    @Override
    public void onesdkSubmitLevelUp(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        core().submitLevelUp(userInfo, callback);
    }

    @Override
    public void onesdkSubmitExitServer(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        core().submitExitServer(userInfo, callback);
    }

    @Override
    public boolean onesdkCommonIsSupportFunction(String functionName) {
        return core().isCommonFunctionSupported(functionName);
    }

    @Override
    public void onesdkCommonCallFunction(String functionName, OneSDKParam param, IOneSDKListener... listeners) {
        // The listeners array is forwarded as received; a call with no listeners passes an empty
        // array.
        core().callCommonFunction(functionName, param, listeners);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        // Lifecycle methods only forward to the channel; onRestart and onRelease are the only ones
        // that also touch the core.
        channel().onCreate(savedInstanceState, wrap(callback));
    }

    @Override
    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onStart(wrap(callback));
    }

    @Override
    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        // The channel handles the restart before the core runs its own restart handling.
        channel().onRestart(wrap(callback));
        core().onGameRestart();
    }

    @Override
    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onResume(wrap(callback));
    }

    @Override
    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onPause(wrap(callback));
    }

    @Override
    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onStop(wrap(callback));
    }

    @Override
    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onDestroy(wrap(callback));
    }

    @Override
    public void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onAttachedToWindow(wrap(callback));
    }

    @Override
    public void onDetachedFromWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onDetachedFromWindow(wrap(callback));
    }

    @Override
    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onSaveInstanceState(outState, wrap(callback));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onRestoreInstanceState(savedInstanceState, wrap(callback));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onConfigurationChanged(newConfig, wrap(callback));
    }

    @Override
    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onNewIntent(intent, wrap(callback));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        channel().onActivityResult(requestCode, resultCode, data, wrap(callback));
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event, IOneSDKAPICallback.ICompleteCallback callback) {
        channel().dispatchTouchEvent(event, wrap(callback));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback exitCallback) {
        // The channel's result is returned unchanged for the game's key handling.
        return channel().onKeyDown(keyCode, event, exitCallback);
    }

    @Override
    public void onRelease(IOneSDKAPICallback.ICompleteCallback callback) {
        // The floating view is removed first, then the channel releases.
        core().destroyFloatView();
        channel().onRelease(wrap(callback));
    }
}
