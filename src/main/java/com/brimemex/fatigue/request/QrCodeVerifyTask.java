/*
 * Sends a scanned QR value with the user id and token to the QR check URL and reports the
 * ScanResultResponse through a ResultCallback. create builds the request body. The private
 * constructor binds that body to the check URL current at that moment and to the SDK's request
 * queue. A reply with code 0 and a result is a success and any other code is a failure. A null
 * reply or missing result becomes a ParseError handled by onError.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.net.ErrorCodes;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.net.SdkNetDownloader;
import com.brimemex.fatigue.qrcode.response.ScanResultResponse;
import com.brimemex.fatigue.util.FatigueLog;

/**
 * 校验扫码结果.
 */
public class QrCodeVerifyTask extends RequestTask<ScanResultResponse> {
    private RequestCommon requestCommon;
    private ResultCallback callback;


    public static QrCodeVerifyTask create(Context context, int appId, int channelId, String tag, String userId,
                                            String token,String qr_value, ResultCallback callback){

        RequestCommon common = new RequestCommon(appId, channelId);

        common.setUserId(userId);
        common.setToken(token);
        common.setQrValue(qr_value);
        return  new QrCodeVerifyTask(context, tag, common, callback);
    }


    private QrCodeVerifyTask(Context context, String tag, RequestCommon common, ResultCallback callback) {
        super(context, tag, FatigueDomains.getCheckQrUrl(), ScanResultResponse.class);
        // Sets the inherited client field to the request queue SdkNetDownloader returns for this
        // context.
        this.client = SdkNetDownloader.getInstance().initRequestQueue(context);
        this.requestCommon = common;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(ScanResultResponse resp) {
        if (resp == null) {
            FatigueLog.logError("FatiguePlatform", "[Net] onSucceed resp null.");
            onError(new ParseError());
            return;
        }

        FatigueLog.logDebug("FatiguePlatform", "[Net] onSucceed code: " + resp.getCode() +
                ", message: " + resp.getMsg());


        if (resp.getCode() == 0) {
            if (resp.getResult() != null) {
                // The whole response is passed on, not only its result, with its message as the
                // second argument.
                callback.onSuccess(resp, resp.getMsg());
            } else {
                onError(new ParseError());
            }
        } else {
            callback.onFail(resp.getCode(), resp.getMsg());
        }
    }
    @Override
    protected void onError(VolleyError volleyError) {
        int errorCode = ErrorCodes.getErrorCode(volleyError);
        // Only the callback is told: nothing is recorded and the domain is never switched, unlike
        // in FatigueRequestTask.
        callback.onError(errorCode,volleyError.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        // Returned as create built it, with no extra JSON field added.
        return requestCommon;
    }

}
