/*
 * Looks up information for an IP address at the ip-info endpoint and reports through a
 * ResultCallback. The request uses the user id and token that OneUtil supplies when the task is
 * created. Success needs code 0 and a non-null result. A null body or a missing result is turned
 * into a ParseError and sent to onError, and other server codes go to onFail with the server's
 * message.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.extension.net.bean.UserIpInfoResult;
import com.brimemex.fatigue.net.ErrorCodes;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.net.SdkNetDownloader;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.OneUtil;

public class UserIpInfoTask extends RequestTask<UserIpInfoResult> {

    private static final String TAG = "b";

    private ResultCallback callback;
    private RequestCommon request;

    public static UserIpInfoTask create(Context context, int appId, String tag, String ip,
                                          ResultCallback callback) {

        RequestCommon request = new RequestCommon(appId);
        request.setUserId(OneUtil.getUserId());
        request.setToken(OneUtil.getToken());
        // The IP to look up travels in the request body; the endpoint URL is fixed by
        // FatigueDomains.getIpInfoUrl.
        request.setIp(ip);

        return new UserIpInfoTask(context, tag, request, callback);
    }

    private UserIpInfoTask(Context context, String tag, RequestCommon request, ResultCallback callback) {
        super(context, tag, FatigueDomains.getIpInfoUrl(), UserIpInfoResult.class);
        // Swaps the default queue set by super for the SdkNetDownloader queue, so it must stay
        // after the super call.
        this.client = SdkNetDownloader.getInstance().initRequestQueue(context);

        this.request = request;
        this.callback = callback;
    }

    @Override
    protected void onSuccess( UserIpInfoResult response) {
        if (response == null) {
            FatigueLog.logError(TAG, "[Net] onSucceed resp null.");
            this.onError(new ParseError());
            return;
        }

        FatigueLog.logDebug(TAG, "[Net] onSucceed code: " + response.getCode() + ", message: " + response.getMsg());
        if (response.getCode() == 0) {
            // A code-0 reply without a result is still a failure and reaches onError as a
            // ParseError.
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
        // The callback gets the ErrorCodes mapping of the error, not an HTTP status, plus the
        // error's message.
        callback.onError(code, error.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        return this.request;
    }
}
