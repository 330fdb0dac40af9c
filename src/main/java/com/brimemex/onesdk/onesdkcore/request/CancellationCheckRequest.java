/*
 * Sends a user id and temporary token to the cancellation-check URL through NewApiBaseRequest,
 * with the CORE_NET_REQUEST spinner shown while the call runs. The reply is parsed as
 * NewApiResponseCommon and passed to the matching method of the CancellationCheckCallback; a null
 * callback drops it. It carries no cancellation id.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCancellationCheck;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon;
import com.brimemex.onesdk.onesdkcore.bean.NewApiResponseCommon;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;

public final class CancellationCheckRequest extends NewApiBaseRequest<NewApiResponseCommon> {

    public interface CancellationCheckCallback {

        void onError(VolleyError error);

        void onSuccess(NewApiResponseCommon response);

        void onNetworkError(String errorText);
    }

    private final String userId;

    private final String tempToken;

    private final CancellationCheckCallback callback;

    public CancellationCheckRequest(Activity activity,
                                    String userId,
                                    String tempToken,
                                    CancellationCheckCallback callback) {
        // The URL is read once at construction, so a later domain switch does not affect this
        // instance.
        super(activity,
                DownloadParams.getCancellationCheckUrl(),
                NewApiResponseCommon.class,
                OneSDKLocalConfig.getInstance().CORE_NET_REQUEST);

        this.userId = userId;
        this.tempToken = tempToken;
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
        // Both values are passed as given, with no null or empty check.
        NewApiRequestCancellationCheck request = new NewApiRequestCancellationCheck();
        request.setUserId(userId);
        request.setTempToken(tempToken);
        return request;
    }
}
