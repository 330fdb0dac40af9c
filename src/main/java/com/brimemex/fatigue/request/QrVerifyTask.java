/*
 * Submits a QR value to the bind-login QR endpoint and reports the outcome through a
 * ResultCallback. Any reply with code 0 is a success, with no check on its contents, and other
 * codes go to onFail. Null replies and transport errors go to onError with a code from ErrorCodes.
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

public class QrVerifyTask extends RequestTask<BaseResponseCommon> {

    private ResultCallback callback;
    private RequestCommon request;

    public static QrVerifyTask create(Context context, int appId, int version, String tag,
                                      String t, String account,
                                      String absoluteUrl, ResultCallback callback) {

        RequestCommon request = new RequestCommon(appId, version);
        // Parameter t goes into the user id field and account into the token field, so callers
        // must pass them in that order.
        request.setUserId(t);
        request.setToken(account);
        // absoluteUrl is carried in the body as the QR value; the request URL is always the
        // bind-login QR URL from FatigueDomains.
        request.setQrValue(absoluteUrl);

        return new QrVerifyTask(context, tag, request, callback);
    }

    private QrVerifyTask(Context context, String tag, RequestCommon request, ResultCallback callback) {

        super(context, tag, FatigueDomains.getBindLoginQrUrl(), BaseResponseCommon.class);
        // Must follow super, which set client to the default queue; this swaps in the
        // SdkNetDownloader queue.
        this.client = SdkNetDownloader.getInstance().initRequestQueue(context);

        this.request = request;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(BaseResponseCommon response) {

        if (response == null) {
            FatigueLog.logError("FatiguePlatform", "[Net] onSucceed resp null.");
            // A null reply becomes a ParseError, so the callback sees it through onError and never
            // through onSuccess.
            this.onError(new ParseError());
            return;
        }

        FatigueLog.logDebug("FatiguePlatform", "[Net] onSucceed code: " + response.getCode() + ", message: " + response.getMsg());
        if (response.getCode() == 0) {
            callback.onSuccess(response, response.getMsg());
        } else {
            callback.onFail(response.getCode(), response.getMsg());
        }
    }

    @Override
    protected void onError(VolleyError error) {
        int code = ErrorCodes.getErrorCode(error);
        callback.onError(code, error.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        return this.request;
    }
}
