/*
 * Stamps a request bean with the app id and the current time, then queues it as a signed JSON POST
 * on the shared Volley queue. Each request is tagged with this sender, so cancel() drops only the
 * requests this instance sent.
 */
package com.brimemex.onesdk.onesdkcore.net;

import android.app.Activity;

import com.android.volley.Response;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;

/**
 * Sends requests of the newer account API: the app id and a timestamp go with each request,
 * signed and posted like NetworkConfig's.
 */
public class NewApiRequestSender {
    /**
     * Used only to reach the queue; the queue is built from this activity's application context on
     * first use.
     */
    private final Activity mActivity;

    public NewApiRequestSender(Activity activity) {
        mActivity = activity;
    }

    public <T> void send(String url, NewApiRequestCommon request, Class<T> responseClass,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        request.setAppId(OneSDKCoreManager.getInstance().getAppId());
        request.setTimestamp(System.currentTimeMillis());
        // Timeout 10000 ms with no retries. The bean is turned into JSON in the constructor, so
        // changes to it after this line are not sent.
        SignedJsonRequest<T> volleyRequest = new SignedJsonRequest<>(url, request, 10000, responseClass, listener, errorListener);
        volleyRequest.setTag(this);
        SignedJsonRequest.queue(mActivity).add(volleyRequest);
    }

    public void cancel() {
        // Cancels every still-pending request tagged with this sender; Volley does not call the
        // listener of a cancelled request.
        SignedJsonRequest.queue(mActivity).cancelAll(this);
    }
}
