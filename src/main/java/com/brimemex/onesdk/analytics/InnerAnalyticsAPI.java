/*
 * Builds the SDK's internal events and posts each one to the event URL through NetworkConfig,
 * tagged with the logged-in user id (or an empty string) and the device id. Every public log
 * method ends in track(String, Map): the no-argument form passes an empty map, trackValue passes a
 * single pair, and trackOrder passes the order's number, product id and price plus one optional
 * pair. The first getInstance() builds the instance, and its constructor posts a task to the main
 * looper. That task sets sReady and drains the queued init listeners. Listeners added before the
 * task runs wait in sListeners; later ones are called at once on the caller's thread.
 */
package com.brimemex.onesdk.analytics;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.bean.RequestEvent;
import com.brimemex.onesdk.onesdkcore.bean.ResponseCommon;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.net.NetworkConfig;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.util.DeviceUtil2;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's own event log (start, login, order steps, network errors). Each event is posted to
 * the OneSDK event endpoint; a failed post is only logged. The session starts with the first
 * use, and init listeners are told once it has.
 */
public final class InnerAnalyticsAPI {
    private static final String TAG = "OneSDKAnalytics";
    private static InnerAnalyticsAPI sInstance;
    /**
     * Written only under the class lock and never reset, so once true every later
     * addOnInitListener calls its listener directly instead of queuing it.
     */
    private static boolean sReady;
    /**
     * Guarded by the class lock and emptied by the main-looper task, so each queued listener is
     * told at most once.
     */
    private static final List<AnalyticsInitListener> sListeners = new ArrayList<>();

    public interface AnalyticsInitListener {
        void onAnalyticsInit();
    }

    private InnerAnalyticsAPI() {
        // The flag is set on a later turn of the main looper, not in the constructor. Listeners
        // added in the same main-thread pass as the first getInstance() are therefore queued and
        // then told together.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<AnalyticsInitListener> listeners;
                synchronized (InnerAnalyticsAPI.class) {
                    sReady = true;
                    // The list is copied and cleared inside the lock, but the listeners run
                    // outside it. A listener that calls addOnInitListener, which takes the same
                    // lock, therefore cannot block, and it finds sReady already true.
                    listeners = new ArrayList<>(sListeners);
                    sListeners.clear();
                }
                for (AnalyticsInitListener listener : listeners) {
                    listener.onAnalyticsInit();
                }
            }
        });
    }

    /**
     * Synchronized on the class, the same monitor that guards sReady and sListeners, so only one
     * instance and one ready task are ever created.
     */
    public static synchronized InnerAnalyticsAPI getInstance() {
        if (sInstance == null) {
            sInstance = new InnerAnalyticsAPI();
        }
        return sInstance;
    }

    /** Told at once when the session has already started. */
    public static void addOnInitListener(AnalyticsInitListener listener) {
        synchronized (InnerAnalyticsAPI.class) {
            // Checking sReady and queuing under one lock means a listener cannot be added between
            // the drain and the flag being set, where it would be lost.
            if (!sReady) {
                sListeners.add(listener);
                return;
            }
        }
        listener.onAnalyticsInit();
    }

    /**
     * Package-private so OneSDKAnalyticsAPI can forward game events here. It logs before the
     * activity check, so an event still shows in the log even when there is no game activity and
     * nothing is sent.
     */
    void track(String event, Map<String, String> params) {
        LogUtil.d(TAG, event + " " + params);
        Activity activity = OneSDKContext.getGameActivity();
        if (activity == null) {
            return;
        }
        OneSDKCoreManager core = OneSDKCoreManager.getInstance();
        // When no user is logged in, the uid is sent as an empty string rather than left out of
        // the request.
        String uid = core.isLoggedIn() ? core.getUserId() : "";
        // Sent without waiting: success is ignored and a failure is only logged, so a lost event
        // is not retried here and its caller never hears of it.
        new NetworkConfig(activity).send(DownloadParams.getEventUrl(),
                new RequestEvent(event, params, uid, DeviceUtil2.getDeviceId(activity)), ResponseCommon.class,
                new Response.Listener<ResponseCommon>() {
                    @Override
                    public void onResponse(ResponseCommon response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.w(TAG, "event not sent: " + error);
                    }
                });
    }

    private void track(String event) {
        track(event, new HashMap<String, String>());
    }

    /**
     * A null key adds no extra pair, as in logOrder_GameOrderStart. The order must be non-null,
     * because its getters are called unconditionally.
     */
    private void trackOrder(String event, OneSDKOrderParams order, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNum", order.getOrderNum());
        params.put("productId", order.getProductId());
        params.put("price", String.valueOf(order.getPrice()));
        if (key != null) {
            params.put(key, value);
        }
        track(event, params);
    }

    /**
     * Builds a single-entry event. The value is put even when it is null, since HashMap accepts
     * null values.
     */
    private void trackValue(String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        track(event, params);
    }

    public void logStartSDK() {
        track("start_sdk");
    }

    public void logStartGame() {
        track("start_game");
    }

    public void logStartSDKSuccess() {
        track("start_sdk_success");
    }

    public void logStartSDKFail(String msg) {
        trackValue("start_sdk_fail", "msg", msg);
    }

    public void onRestart() {
        track("restart");
    }

    public void logLoginBeginSDK() {
        track("login_begin");
    }

    public void logLoginSuccessSDK() {
        track("login_success");
    }

    public void logNewUserLoginSDK() {
        track("new_user_login");
    }

    public void logLogoutSDK() {
        track("logout");
    }

    public void logOrder_GameOrderStart(OneSDKOrderParams order) {
        trackOrder("order_game_start", order, null, null);
    }

    public void logOrder_OneOrderStart() {
        track("order_one_start");
    }

    public void logOrder_OneOrderSuccess(OneSDKOrderParams order, String orderId) {
        trackOrder("order_one_success", order, "orderId", orderId);
    }

    public void logOrder_OneOrderFail(OneSDKOrderParams order, String code) {
        trackOrder("order_one_fail", order, "code", code);
    }

    public void logOrder_ChannelOrderStart(String orderId, String productId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("productId", productId);
        track("order_channel_start", params);
    }

    public void logOrder_ChannelOrderSuccess(String orderId) {
        trackValue("order_channel_success", "orderId", orderId);
    }

    public void logOrder_ChannelOrderFail(String orderId) {
        trackValue("order_channel_fail", "orderId", orderId);
    }

    public void logOrder_ChannelOrderCancel(String orderId) {
        trackValue("order_channel_cancel", "orderId", orderId);
    }

    public void logOrder_ChannelOrderUnknown(String orderId) {
        trackValue("order_channel_unknown", "orderId", orderId);
    }

    public void logOrder_NotifyGameSuccess() {
        track("order_notify_success");
    }

    public void logOrder_NotifyGameFail() {
        track("order_notify_fail");
    }

    public void logOrder_NotifyGameCancel() {
        track("order_notify_cancel");
    }

    public void logOrder_NotifyGameUnknown() {
        track("order_notify_unknown");
    }

    public void uploadNetError(String url, String status, String code, Map<String, String> extra) {
        // extra is copied first, so url, status and code overwrite any keys of the same name in
        // it. extra must be non-null, because the HashMap copy constructor throws on null.
        Map<String, String> params = new HashMap<>(extra);
        params.put("url", url);
        params.put("status", status);
        params.put("code", code);
        track("net_error", params);
    }

    /** Written to the log only; uploadNetError reports the same error. */
    public void logNetError(String url, String status, String code) {
        LogUtil.w(TAG, "net error " + url + " status=" + status + " code=" + code);
    }
}
