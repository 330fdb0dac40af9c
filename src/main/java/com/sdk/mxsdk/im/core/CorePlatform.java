/*
 * Process-wide hub that turns results from the core IM layer into calls on the app's registered
 * callbacks and listeners. Callers register login, logout, connection, recall and signaling
 * handlers through setters, and register per-message send callbacks in a map keyed by string. Core
 * code later looks these up and reports result codes, where 0 means success. Every delivery goes
 * through runOnMainThread, so app code runs on the Android main thread whichever thread reported
 * the event. unInit drops the singleton, so the next getInstance returns a fresh object with no
 * handlers.
 */
package com.sdk.mxsdk.im.core;

import android.os.Handler;
import android.os.Looper;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXUserInfo;
import com.sdk.mxsdk.im.core.bean.IMSignalingResult;
import com.sdk.mxsdk.im.core.bean.StandardBaseResult;
import com.sdk.mxsdk.im.core.helpler.JsonHelper;
import com.sdk.mxsdk.im.core.util.Logger;
import com.sdk.mxsdk.im.core.util.Utils;

import java.util.HashMap;

public class CorePlatform {

    public static final int NETWORK_DEFAULT = 0;
    public static final int NETWORK_4G_5G = 1;
    public static final int NETWORK_WIFI = 2;
    private static final String TAG = CorePlatform.class.getName();
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference
     * before construction finishes.
     */
    private static volatile CorePlatform instance;

    /**
     * Only stored and returned here; nothing in this class checks it before dispatching.
     */
    private boolean initState = false;
    //登录回调
    private MXCallBack loginCallBack;
    //登出回调
    private MXCallBack logoutCallBack;
    //连接监听
    private MXListener.MXConnectListener onConnListener;
    //消息撤回监听
    private MXListener.MXMessageCancelListener onCancelEventListener;
    //多端结果监听
    private MXListener.MXSignalingListener onSignalingListener;
    //消息发送回调集合
    private HashMap<String, MXValueCallBack<MXMessageCallbackResult>> messageResultHashMap = new HashMap<>();
    /**
     * Bound to the main looper at construction. runOnMainThread posts work here and also locks on
     * this object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private CorePlatform() {

    }

    /**
     * The first null check avoids locking once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static CorePlatform getInstance() {
        if (instance == null)
            synchronized (CorePlatform.class) {
                if (instance == null)
                    instance = new CorePlatform();
            }
        return instance;
    }

    /**
     * Returns silently when no listener is set or the result is null. Signal type 1 reports the
     * device offline with the ext text; type 2 parses the signal content as JSON into MXUserInfo;
     * any other value is only logged.
     */
    public void OnSignalingListener(final IMSignalingResult imSignalingResult) {
        if (this.onSignalingListener == null || imSignalingResult == null)
            return;
        runOnMainThread(() -> {
            int signal = imSignalingResult.getSignalType();
            switch (signal) {
                case SignalType.OFFLINE:
                    onSignalingListener.onRecvDeviceOffline(imSignalingResult.getExt());
                    break;
                case SignalType.CHANGE_USER_INFO: {
                    MXUserInfo info = JsonHelper.fromJson(imSignalingResult.getSignalContent(), MXUserInfo.class);
                    onSignalingListener.onRecvUserInfoChanged(info);
                    break;
                }
                default:
                    Logger.e(CorePlatform.TAG, "signalType is not define, value is  " + imSignalingResult.getSignalType() + " signalContent is " + imSignalingResult.getSignalContent() + " ext is " + imSignalingResult.getExt());
                    break;
            }
        });
    }

    /**
     * A null callback is ignored, and a second put with the same key replaces the first.
     * Synchronized on this, like the other map methods.
     */
    public synchronized void addMessageCallBack(String key, MXValueCallBack<MXMessageCallbackResult> callBack) {
        if (callBack != null) this.messageResultHashMap.put(key, callBack);
        Logger.d(TAG, "size = " + this.messageResultHashMap.size());
    }

    /**
     * Maps a core result to the callback. A null result gives code -1 and code 0 gives onSuccess;
     * any other code passes through, e.g. code 6 with message m becomes onError(6, m).
     */
    public void callBack(MXCallBack callBack, StandardBaseResult result) {
        if (result == null) {
            onError(callBack, -1, "StandardBaseResult is null");
            return;
        }
        if (result.getCode() == 0) {
            onSuccess(callBack);
        } else {
            onError(callBack, result.getCode(), result.getMessage());
        }
    }

    /**
     * Same mapping as the MXCallBack overload, but on success it passes result.getResult()
     * unchecked, since the callback is a raw type.
     */
    public void callBack(MXValueCallBack callBack, StandardBaseResult result) {
        if (result == null) {
            onError(callBack, -1, "result is null");
            return;
        }
        if (result.getCode() == 0) {
            onSuccess(callBack, result.getResult());
        } else {
            onError(callBack, result.getCode(), result.getMessage());
        }
    }

    /**
     * Returns null when the key is absent and leaves the entry in the map; removal is a separate
     * call.
     */
    public synchronized MXValueCallBack<MXMessageCallbackResult> getMessageCallBack(String key) {
        return this.messageResultHashMap.get(key);
    }

    public boolean isInitState() {
        return this.initState;
    }

    /**
     * Does nothing if no login callback was set. Otherwise code 0 calls onSuccess and any other
     * code calls onError, on the main thread.
     */
    public void loginCallBack(int code, String message) {
        if (this.loginCallBack == null) return;
        runOnMainThread(new Runnable() {
            public void run() {
                if (code == 0) {
                    loginCallBack.onSuccess();
                    return;
                }
                loginCallBack.onError(code, message);
            }
        });
    }

    /**
     * Same code-0 rule as loginCallBack, applied to the logout callback.
     */
    public void logoutCallBack(int code, String message) {
        if (this.logoutCallBack == null) return;
        runOnMainThread(new Runnable() {
            public void run() {
                if (code == 0) {
                    logoutCallBack.onSuccess();
                    return;
                }
                logoutCallBack.onError(code, message);
            }
        });
    }

    /**
     * Code 0 maps to onConnecting and code 2 to onConnectSuccess. Every other code, including 1
     * and 3 from MXEvent, goes to onConnectFailed along with the message.
     */
    public void onConnListenerResult(int code, String message) {
        if (this.onConnListener == null) return;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case MXEvent.PWIMEVENT_NETWORK_CONNECTING:
                        onConnListener.onConnecting();
                        break;

                    case MXEvent.PWIMEVENT_NETWORK_SUCCESS:
                        onConnListener.onConnectSuccess();
                        break;

                    default:
                        onConnListener.onConnectFailed(code, message);
                        break;
                }
            }
        });
    }

    /**
     * A null callback is logged instead of causing a failure. The check happens on the main thread
     * when the runnable runs.
     */
    public void onError(final MXCallBack callBack, final int code, final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(code, message);
                } else {
                    Logger.e(TAG, "callBack is null!");
                }
            }
        });
    }

    public <T> void onError(final MXValueCallBack<T> callBack, final int code, final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onError(code, message);
                } else {
                    Logger.e(TAG, "callBack is null!");
                }
            }
        });
    }

    /**
     * Dropped when no recall listener is set; msgId is passed on unchanged.
     */
    public void onRecvMessageCancel(long msgId) {
        if (onCancelEventListener != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onCancelEventListener.onRecvMessageCancel(msgId);
                }
            });
        }
    }

    public void onSuccess(final MXCallBack callBack) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess();
                } else {
                    Logger.e(TAG, "callBack is null!");
                }
            }
        });
    }

    public <T> void onSuccess(final MXValueCallBack<T> callBack, final T value) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(value);
                } else {
                    Logger.e(TAG, "callBack is null!");
                }
            }
        });
    }

    /**
     * Discards all pending send callbacks, so later lookups return null.
     */
    public synchronized void removeAllMessageCallBack() {
        this.messageResultHashMap.clear();
    }

    /**
     * Missing keys are ignored, and the size is logged either way.
     */
    public synchronized void removeMessageCallBack(String key) {
        if (this.messageResultHashMap.containsKey(key))
            this.messageResultHashMap.remove(key);
        Logger.d(TAG, " size = " + this.messageResultHashMap.size());
    }

    /**
     * On the main thread the runnable runs at once, before this method returns; from any other
     * thread it is posted and runs later. Null is ignored. Both paths hold the handler's lock, so
     * an inline runnable runs under that lock.
     */
    public void runOnMainThread(Runnable runnable) {
        synchronized (this.mHandler) {
            if (!(runnable == null || Utils.isMainThread())) {
                this.mHandler.post(runnable);
            } else if (runnable != null) {
                runnable.run();
            }
        }
    }

    public void setConnectListener(MXListener.MXConnectListener connectListener) {
        this.onConnListener = connectListener;
    }

    public void setInitState(boolean initState) {
        this.initState = initState;
    }

    public void setLoginCallBack(MXCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public void setLogoutCallBack(MXCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }

    public void setMessageCancelListener(MXListener.MXMessageCancelListener cancelListener) {
        this.onCancelEventListener = cancelListener;
    }

    public void setOnSignalingListener(MXListener.MXSignalingListener listener) {
        this.onSignalingListener = listener;
    }

    /**
     * Clears only the static reference. Objects already obtained keep their callbacks and map,
     * while the next getInstance builds an empty one.
     */
    public void unInit() {
        synchronized (CorePlatform.class) {
            instance = null;
        }
    }

    /**
     * Signal type codes read in OnSignalingListener.
     */
    private static final class SignalType {
        public static final int OFFLINE = 1;
        public static final int CHANGE_USER_INFO = 2;
    }
}
