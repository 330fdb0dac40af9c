/*
 * Fetches the ace configuration for an app id and client version and reports it through a
 * ResultCallback. Unlike the exchange and QR tasks, a code-0 reply with no result is still treated
 * as an error. Every error, including a null reply or a missing result, is followed by a check
 * that may move later ace requests to another domain. The application context is kept only for
 * that domain switch.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.ace.bean.ConfigResult;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.net.ErrorCodes;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.net.SdkNetDownloader;
import com.brimemex.fatigue.util.FatigueLog;

public class GetAceConfigTask extends RequestTask<ConfigResult> {

    private RequestCommon request;
    private ResultCallback callback;
    /**
     * Application context passed to FatigueDomains.switchAceDomain when switchDomain decides to
     * move.
     */
    private Context appContext2;

    public static GetAceConfigTask create(Context context, int appId, int clientVersion, String tag,
                                          ResultCallback callback) {

        RequestCommon request = new RequestCommon(appId, clientVersion);

        return new GetAceConfigTask(context, tag, request, callback);
    }

    private GetAceConfigTask(Context context, String tag, RequestCommon request,
                             ResultCallback callback) {

        // The ace URL is read once here and stored by the base class, so a domain switch after a
        // failure affects only tasks created later, not a retry of this instance.
        super(context, tag, FatigueDomains.getAceUrl(), ConfigResult.class);
        this.client = SdkNetDownloader.getInstance().initRequestQueue(context);

        this.request = request;
        this.callback = callback;
        if (context != null ) {
            this.appContext2 = context.getApplicationContext();
        }
    }

    @Override
    protected void onSuccess(ConfigResult response) {

        if (response == null) {
            FatigueLog.logError("FatiguePlatform", "[Net] onSucceed resp null.");
            this.onError(new ParseError());
            return;
        }

        FatigueLog.logDebug("FatiguePlatform", "[Net] GetAceConfigTask code: " + response.getCode() +
                ", message: " + response.getMsg());
        if (response.getCode() == 0) {
            // A code-0 reply without a result goes to onError as a ParseError, so onSuccess
            // receivers can rely on getResult being non-null.
            if (response.getResult() != null) {
                callback.onSuccess(response, response.getMsg());
            } else {
                this.onError(new ParseError());
            }
        } else {
            callback.onFail(response.getCode(), response.getMsg());
        }
    }

    @Override
    protected void onError(VolleyError error) {
        int code = ErrorCodes.getErrorCode(error);
        // The callback is told before the domain check runs, so it sees the error even when the
        // domain is about to change.
        callback.onError(code, error.getMessage());

        FatigueLog.logDebug("FatiguePlatform", "[Net] GetAceConfigTask onError code: " + code);
        this.switchDomain( code );
    }

    // these error codes make the ace config request move to another domain
    private void switchDomain(int code) {
        FatigueLog.logDebug("FatiguePlatform", "[Net] GetAceConfigTask switchDomain errorCode="+code);
        // Code -3 switches the domain, for example, while -4 or any non-negative code leaves it as
        // it is.
        if (code == -6
                || code == -5
                || code == -3
                || code == -2 ) {
            FatigueDomains.switchAceDomain( appContext2 );
        }
    }


    @Override
    public RequestCommon getRequest() {
        return this.request;
    }
}
