/*
 * Sends a user id, temporary token and cancellation id to the cancellation-cancel URL through
 * NewApiBaseRequest, with the CORE_NET_REQUEST spinner shown while the call runs. The reply is
 * parsed as NewApiResponseCommon. Each of the three outcomes is forwarded to the matching method
 * of the CancellationCancelCallback; with a null callback the result is dropped.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCancellationCancel;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon;
import com.brimemex.onesdk.onesdkcore.bean.NewApiResponseCommon;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;

public final class CancellationCancelRequest extends NewApiBaseRequest<NewApiResponseCommon> {

    /**
     * onNetworkError is called when no connection is found before sending. Otherwise onSuccess or
     * onError comes from the send itself.
     */
    public interface CancellationCancelCallback {

        void onError(VolleyError error);

        void onSuccess(NewApiResponseCommon response);

        void onNetworkError(String errorText);
    }

    private final String userId;

    private final String tempToken;

    private final String cancellationId;

    private final CancellationCancelCallback callback;

    public CancellationCancelRequest(Activity activity,
                                     String userId,
                                     String tempToken,
                                     final String cancellationId,
                                     CancellationCancelCallback callback) {
        // The URL is read from DownloadParams once, when the object is built. A domain switch made
        // afterwards does not change where this instance sends.
        super(activity,
                DownloadParams.getCancellationCancelUrl(),
                NewApiResponseCommon.class,
                OneSDKLocalConfig.getInstance().CORE_NET_REQUEST);

        this.userId = userId;
        this.tempToken = tempToken;
        this.cancellationId = cancellationId;
        this.callback = callback;
    }

    @Override
    protected void onError(VolleyError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    protected void onSuccess(NewApiResponseCommon response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    protected void onNetworkError(String errorText) {
        if (callback != null) {
            callback.onNetworkError(errorText);
        }
    }

    @Override
    public NewApiRequestCommon buildRequest() {
        // A new body is built on each call from the three stored values, with no null or empty
        // check here.
        NewApiRequestCancellationCancel request = new NewApiRequestCancellationCancel();
        request.setUserId(userId);
        request.setTempToken(tempToken);
        request.setCancellationId(cancellationId);
        return request;
    }
}
