/*
 * Wraps an anti-addiction platform request whose reply is a ResponseCommon and turns it into
 * FatigueInfoCallback calls. getRequest adds an extra JSON field with the sub-channel id to the
 * request body. onSuccess sorts the reply into three outcomes: success is code 0 with a result,
 * server failure is any other code, and a missing reply or result becomes a ParseError routed
 * through onError. onError reports to the callback, records the failure with BanRecorder and may
 * rotate the platform domain. Subclasses supply only a URL and a callback, so they all share this
 * flow.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.callback.FatigueInfoCallback;
import com.brimemex.fatigue.bean.ExtraJson;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.bean.ResponseCommon;
import com.brimemex.fatigue.net.ErrorCodes;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.platform.BanRecorder;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.OneUtil;

/**
 * 防沉迷数据网络请求封装.
 */
public class FatigueRequestTask extends RequestTask<ResponseCommon> {

    /**
     * Static, so it holds the request IP of the latest reply received by any instance; subclasses
     * read it when building default results, even after a later request fails.
     */
    protected static String requestIp;
    /**
     * Fixed at construction, so a later domain switch does not change the URL this task reports on
     * error.
     */
    private String url2;
    private FatigueInfoCallback callback;
    private RequestCommon requestCommon;
    private Context context;

    /**
     * @param context  context
     * @param url      请求url
     * @param tag      tag
     * @param requestCommon 请求数据实体
     * @param callback callback
     */
    FatigueRequestTask(Context context, String url, String tag, RequestCommon requestCommon, FatigueInfoCallback callback) {
        // The base constructor takes tag before url, the reverse of this constructor's parameter
        // order.
        super(context, tag, url, ResponseCommon.class);
        this.url2 = url;
        this.context = context;
        this.callback = callback;
        this.requestCommon = requestCommon;
    }

    @Override
    public RequestCommon getRequest() {
        if (requestCommon != null) {
            try {
                ExtraJson extraJson = new ExtraJson();
                extraJson.setSubchannelId(String.valueOf(OneUtil.getSubChannelId()));
                // A failure while serialising only skips the extra field; the request body is
                // still returned without it.
                String extra = JsonUtil2.toJsonExposed(extraJson, ExtraJson.class);
                FatigueLog.logDebug("FatiguePlatform", "[RequestTask] addParams extra=" + extra);
                requestCommon.setExtraJson(extra);
            } catch (Exception e) {
                FatigueLog.logError("FatiguePlatform", "[RequestTask] addParams extra error" + e);
            }

        }
        return requestCommon;
    }

    @Override
    protected void onSuccess(ResponseCommon resp) {
        if (resp == null) {
            FatigueLog.logError("FatiguePlatform", "[Net] onSucceed resp null.");
            onError(new ParseError());
            return;
        }

        FatigueLog.logDebug("FatiguePlatform", "[Net] onSucceed code: " + resp.getCode() +
                ", message: " + resp.getMsg());
        // Read before the code check, so failure replies also update the shared IP.
        requestIp = resp.getRequestIp();
        if (resp.getCode() == 0) {
            if (resp.getResult() != null) {
                resp.getResult().setRequestIp(requestIp);
                // Copies each getter's value into its M-prefixed counterpart on the same result
                // object before it is handed on.
                resp.getResult().setMBannedType(resp.getResult().getBannedType());
                resp.getResult().setMStatus(resp.getResult().getStatus());
                resp.getResult().setMBannedReason(resp.getResult().getBannedReason());
                resp.getResult().setMBreakNotice(resp.getResult().getBreakNotice());
                // timerClose is true only when the reply's value is exactly 1; 0 or any other
                // value gives false.
                callback.onSuccess(resp.getResult(), resp.getTimerClose() == 1);
            } else {
                // Code 0 with no result is treated as an unparsable reply, not as a server
                // failure.
                onError(new ParseError());
            }
        } else {
            callback.onFailure(resp.getCode(), resp.getMsg(), resp.getTimerClose() == 1);
        }
    }

    @Override
    protected void onError(VolleyError volleyError) {
        int errorCode = ErrorCodes.getErrorCode(volleyError);
        // Is -1 when the error carries no HTTP response, as with the ParseError created above.
        int statusCode = volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : -1;
        // The callback is told first, so its pass or reject decision is made before the error is
        // recorded and before any domain switch.
        callback.onError(errorCode, volleyError.getMessage());
        BanRecorder.INSTANCE.recordRequestError(context, requestCommon.getUserId(),
                requestCommon.getServerId(), requestCommon.getRoleId(), statusCode, errorCode, url2, volleyError.getMessage());
        // Runs on every error, including the ParseError raised for a null reply or null result.
        switchDomain(errorCode);
    }

    /**
     * 网络类错误时切换域名.
     *
     * @param errorCode 错误码
     */
    private void switchDomain(int errorCode) {
        FatigueLog.logDebug("FatiguePlatform", "[Net] switchDomain errorCode=" + errorCode);
        // Only these four codes rotate the domain; every other code leaves it unchanged.
        if (errorCode == -6
                || errorCode == -5
                || errorCode == -3
                || errorCode == -2) {
            // Only URLs read from FatigueDomains afterwards are affected, that is, tasks created
            // after this point.
            FatigueDomains.switchFatigueDomain();
        }
    }

}
