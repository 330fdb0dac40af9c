/*
 * Sends an exchange code for a user on a given server to the exchange endpoint and reports the
 * outcome through a ResultCallback. The factory packs app id, user id, token, server id and code
 * into a RequestCommon, which the base class reads back through getRequest when execute sends it.
 * A reply with code 0 goes to onSuccess and any other server code goes to onFail. Transport
 * failures and null replies go to onError with a code from ErrorCodes.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.net.ErrorCodes;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.net.SdkNetDownloader;
import com.brimemex.fatigue.util.FatigueLog;

public class ExchangeCodeTask extends RequestTask<BaseResponseCommon> {

    private static final String TAG = "b";

    private ResultCallback callback;
    private RequestCommon request;

    /**
     * The constructor is private, so tasks come only from this factory, and nothing is sent until
     * execute is called on the returned task.
     */
    public static ExchangeCodeTask create(Context context, int appId, int serverId, String tag,
                                     String userId, String token, String code,
                                     ResultCallback callback) {

        RequestCommon request = new RequestCommon(appId);
        request.setUserId(userId);
        request.setToken(token);
        request.setServerId(serverId);
        request.setExchangeCode(code);

        return new ExchangeCodeTask(context, tag, request, callback);
    }

    private ExchangeCodeTask(Context context, String tag, RequestCommon request, ResultCallback callback) {
        super(context, tag, FatigueDomains.getExchangeUrl(), BaseResponseCommon.class);

        this.request = request;
        this.callback = callback;

        // This line must follow super, which has already set client to the default queue; it swaps
        // in the SdkNetDownloader queue for this request.
        this.client = SdkNetDownloader.getInstance().initRequestQueue(context);
    }

    @Override
    protected void onSuccess(BaseResponseCommon response) {
        if (response == null) {
            FatigueLog.logError(TAG, "[Net] onSucceed resp null.");
            // A null body is treated as a parse failure, so the caller gets onError with the code
            // ErrorCodes maps for ParseError rather than an empty success.
            this.onError(new ParseError());
            return;
        }

        FatigueLog.logDebug(TAG, "[Net] onSucceed code: " + response.getCode() + ", message: " + response.getMsg());
        // Only code 0 counts as success; a reply with code 1 and a message reaches onFail with
        // that same code and message.
        if (response.getCode() == 0) {
            callback.onSuccess(response, response.getMsg());
        } else {
            callback.onFail(response.getCode(), response.getMsg());
        }
    }


    @Override
    protected void onError(VolleyError error) {
        int code = ErrorCodes.getErrorCode(error);
        FatigueLog.logDebug(TAG, "[Net] code: " + code + ", result: " + error);
        callback.onError(code, error.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        return this.request;
    }
}
