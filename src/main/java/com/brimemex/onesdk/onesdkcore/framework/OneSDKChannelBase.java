/*
 * Abstract base that each channel extends. The core drives init, login, pay and logout through the
 * abstract methods, and reads the channel's ids, name, version, config reader and scheme versions
 * from it. The default lifecycle, window and role hooks only call the completion callback they are
 * given. An override that neither calls super nor calls onComplete leaves that callback uncalled.
 * The final helpers at the bottom all go through OneSDKCoreManager, for the game activity, the
 * init parameters, the server login, the current order id and logout reporting.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKIdentification;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.util.HashMap;

/**
 * Template of a channel: the core calls the *Impl methods and the channel's facts; the channel
 * reports back through its callbacks and the helpers below. The concrete event and role methods
 * only complete their callback; a channel that overrides one calls super first.
 */
public abstract class OneSDKChannelBase {
    private static final String TAG = "OneSDKChannelBase";

    /**
     * Building the returned OneSDKDevConfig also resets OneSDKLocalConfig's texts to its locale
     * mode, because its constructor does that.
     */
    public abstract OneSDKDevConfig initOneSDKDevEnv();

    public abstract void onInitImpl(IChannelInit channelInit);

    public abstract void onLoginImpl(IChannelLogin channelLogin);

    /** The channel's order values, or null to use the game's order as it is. */
    public abstract BaseOrderParams onPayInit(OneSDKOrderParams orderParams);

    /**
     * chData is the channel data from the OneSDK server order. The channel reports the pay's
     * outcome through channelPay.
     */
    public abstract void onPayImpl(OneSDKOrderParams orderParams, String chData, IChannelPay channelPay);

    public abstract void onLogoutImpl(IChannelLogout channelLogout);

    public abstract int getMainChannelId();

    public abstract int getChannelId();

    public abstract String getChannelName();

    public abstract String getChannelVersion();

    public abstract ConfigReader getConfigReader();

    protected abstract String getLoginSchemeVersion();

    protected abstract String getPaySchemeVersion();

    /**
     * There is no default for the float view hooks, so every channel must implement all three,
     * even as empty methods.
     */
    protected abstract void showFloatViewImpl();

    protected abstract void dismissFloatViewImpl();

    protected abstract void destroyFloatViewImpl();

    /** Milliseconds a OneSDK request may take. */
    public int getChannelNetworkTimeout() {
        // 10000 ms is 10 s, the same as NetworkConfig's initial timeout.
        return 10000;
    }

    public OneSDKIdentification getChannelIdentification() {
        // Null unless a channel overrides it.
        return null;
    }

    public boolean commonIsSupportFunction(String functionName) {
        // False for every name, which matches commonCallFunction rejecting every call. A channel
        // that overrides one of the two should override the other, or callers get conflicting
        // answers.
        return false;
    }

    /** Unsupported by default: each listener gets -1. */
    public void commonCallFunction(String functionName, OneSDKParam param, IOneSDKListener... listeners) {
        // param is logged through its toString.
        LogUtil.d(TAG, "commonCallFunction not supported: " + functionName + " " + param);
        // The varargs array itself is null only when a caller passes null explicitly. Null entries
        // inside it are skipped.
        if (listeners != null) {
            for (IOneSDKListener listener : listeners) {
                if (listener != null) {
                    // For example, a call with functionName "share" gives each listener -1 and
                    // "share not supported".
                    listener.onOneSDKListenerCallBack(-1, functionName + " not supported");
                }
            }
        }
    }

    /**
     * The callback is not null-checked, so a null callback throws NullPointerException here and in
     * every hook below.
     */
    protected void submitCreateRoleUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    protected void submitEnterServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    protected void submitLevelUpUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    protected void submitExitServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    /**
     * Lifecycle hooks follow the same pattern: complete at once and do nothing else.
     */
    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onRelease(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void onDetachedFromWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    public void dispatchTouchEvent(MotionEvent event, IOneSDKAPICallback.ICompleteCallback callback) {
        callback.onComplete();
    }

    /** True when the channel took the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback exitCallback) {
        // exitCallback is not used by default, and false means the channel never takes a key
        // unless it overrides this method.
        return false;
    }

    protected final Activity getActivity() {
        // Read from OneSDKContext on every call, so it follows whichever game activity is recorded
        // at that moment.
        return OneSDKContext.getGameActivity();
    }

    protected final HashMap<String, Param> getInitConfig() {
        // Looked up through OneSDKCoreManager on every call, not cached in the channel.
        return OneSDKCoreManager.getInstance().getInitConfig();
    }

    /** Exchanges the channel account for a OneSDK account on the OneSDK server. */
    protected final void loginOneSDK(Activity activity, BaseLoginParams loginParams, IOneSDKChannelLogin channelLogin) {
        // The outcome arrives only through channelLogin.
        OneSDKCoreManager.getInstance().startLogin(activity, loginParams, channelLogin);
    }

    protected final String getOneSDKOrderId() {
        // Read from the core's current order info at call time, so it reflects the latest order
        // the core holds.
        return OneSDKCoreManager.getInstance().getOrderInfo().getOrderId();
    }

    /**
     * Uploads what the channel knows of the user of gameUid (sex, real name, age...); a channel
     * that knows more than the account overrides it and hands that to the core. Here: nothing.
     */
    public void onesdkUploadChannelUserInfo(String gameUid) {
        // By default only a debug log is written; nothing is sent to the server.
        LogUtil.d(TAG, "onesdkUploadChannelUserInfo: no channel user info for " + gameUid);
    }

    /** For logouts the channel reports through its own listeners, whoever started them. */
    protected final void onesdkChannelLogoutSuccess() {
        OneSDKCoreManager.getInstance().onLogoutDone();
    }

    /**
     * The failure text goes to the core unchanged, without calling any IChannelLogout.
     */
    protected final void onesdkChannelLogoutFailed(String msg) {
        OneSDKCoreManager.getInstance().notifyLogoutFailed(msg);
    }
}
