/*
 * Queries redeem codes for a user from the query URL and reports the QueryCdkey reply through a
 * ResultCallback. create builds a RequestCommon from the app id, user id and token. The
 * constructor fixes the URL and takes the SDK request queue for the context. Replies follow the
 * same rule as the QR check: code 0 with a result succeeds and any other code fails. A null reply
 * or result becomes a ParseError handled by onError.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.cdkey.net.bean.QueryCdkey;
import com.brimemex.fatigue.net.ErrorCodes;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.net.SdkNetDownloader;
import com.brimemex.fatigue.util.FatigueLog;

/**
 * 查询兑换码网络请求封装.
 */
public class QueryCdkeyTask extends RequestTask<QueryCdkey> {

    private static final String TAG = "b";
    private RequestCommon requestCommon;
    private ResultCallback callback;


    public static QueryCdkeyTask create(Context context, int appId, int channelId, String tag, String userId,
                                              String token, ResultCallback callback){
        // Built with the app id only; the channelId argument is stored below as the server id
        // instead.
        RequestCommon common = new RequestCommon(appId);
        common.setUserId(userId);
        common.setToken(token);
        common.setServerId(channelId);
        return  new QueryCdkeyTask(context, tag, common,callback);
    }


    private QueryCdkeyTask(Context context, String tag, RequestCommon common, ResultCallback callback) {
        super(context, tag, FatigueDomains.getQueryUrl(), QueryCdkey.class);
        // Sets the inherited client field to the request queue SdkNetDownloader returns for this
        // context.
        this.client = SdkNetDownloader.getInstance().initRequestQueue(context);
        this.requestCommon = common;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(QueryCdkey resp) {
        if (resp == null) {
            FatigueLog.logError(TAG, "[Net] onSucceed resp null.");
            onError(new ParseError());
            return;
        }

        FatigueLog.logDebug(TAG, "[Net] onSucceed code: " + resp.getCode() +
                ", message: " + resp.getMsg());


        if (resp.getCode() == 0) {
            if (resp.getResult() != null) {
                // Passes the whole reply on, as the QR check does.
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
        // Errors go only to the callback; no record is kept and the domain stays unchanged.
        callback.onError(errorCode,volleyError.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        return requestCommon;
    }

}
