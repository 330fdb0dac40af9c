/*
 * Sender for one caller. send stamps the request with the core's app id, channel id and current
 * time, then wraps it in a SignedJsonRequest with the shared timeout. It tags the request with
 * this instance and adds it to the activity's queue. cancel removes every request carrying that
 * tag.
 */
package com.brimemex.onesdk.onesdkcore.net;

import android.app.Activity;

import com.android.volley.Response;
import com.brimemex.onesdk.onesdkcore.bean.RequestCommon;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;

/**
 * Sends OneSDK requests: fills in the app and channel, signs, posts through Volley. Each
 * instance can cancel what it sent.
 */
public class NetworkConfig {
    /**
     * Static, so setTimeout affects later sends from every instance. A request already built keeps
     * the timeout it was given.
     */
    private static int sTimeoutMs = 10000;
    private final Activity mActivity;

    public NetworkConfig(Activity activity) {
        mActivity = activity;
    }

    /** Per-request timeout in milliseconds. */
    public static void setTimeout(int timeoutMs) {
        sTimeoutMs = timeoutMs;
    }

    public <T> void send(String url, RequestCommon request, Class<T> responseClass,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The caller's request object is modified in place, so sending the same object again
        // overwrites its time.
        request.setAppId(OneSDKCoreManager.getInstance().getAppId());
        request.setChannelId(OneSDKCoreManager.getInstance().getChannelId());
        // Stamped at send time, not when the request object was created.
        request.setTime(System.currentTimeMillis());
        SignedJsonRequest<T> volleyRequest = new SignedJsonRequest<>(url, request, sTimeoutMs, responseClass, listener, errorListener);
        // Tagging with this instance means cancel drops only this instance's requests, even when
        // other senders share the same queue.
        volleyRequest.setTag(this);
        SignedJsonRequest.queue(mActivity).add(volleyRequest);
    }

    public void cancel() {
        SignedJsonRequest.queue(mActivity).cancelAll(this);
    }
}
