/*
 * Sends a redeem-code check for a player role and reports the outcome through a ResultCallback.
 * create packs user, token, role, server, redeem code and optional extras into a RequestCommon.
 * The private constructor ties that payload to the redeem-code URL from FatigueDomains and to
 * RedeemNetClient's request queue. getRequest exposes the payload to RequestTask, and onSuccess
 * and onError turn the parsed RedeemVerifyBean or Volley error into exactly one of the callback's
 * onSuccess, onFail or onError calls.
 */
package com.brimemex.fatigue.redeem.net;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.net.ErrorCodes;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.redeem.net.bean.RedeemVerifyBean;
import com.brimemex.fatigue.request.RequestTask;
import com.brimemex.fatigue.util.FatigueLog;

import java.util.HashMap;

import org.json.JSONObject;

public class RedeemVerifyRequest extends RequestTask<RedeemVerifyBean> {

    /**
     * Must not be null: every result path below calls it without a check.
     */
    private ResultCallback callback;
    private RequestCommon common;

    public static RedeemVerifyRequest create(
            Context context,
            int gameId,
            String tag,
            int channelId,
            String roleId,
            String roleLevel,
            String roleVipLevel,
            int serverId,
            String userId,
            String token,
            String redeemCode,
            HashMap<String, String> extraMap,
            ResultCallback callback) {
        RequestCommon common = new RequestCommon(gameId, channelId);
        common.setUserId(userId);
        common.setToken(token);
        common.setRoleId(roleId);
        common.setRoleLevel(roleLevel);
        common.setRoleVipLevel(roleVipLevel);
        common.setServerId(serverId);
        common.setRedeemCode(redeemCode);
        // The user type is fixed here, so callers cannot choose it.
        common.setUserType("oneSdk");
        // A null or empty map leaves redeemExtra unset.
        if (extraMap != null && extraMap.size() > 0) {
            try {
                String extraMapString = extraMap.toString();
                FatigueLog.logDebug(
                        "FatiguePlatform",
                        "VerifyRedeemTask extraMap=" + extraMapString);
                // JSONObject(Map) writes one string member per entry, so a map {code=A} becomes
                // {"code":"A"}.
                JSONObject extraJSONObject = new JSONObject(extraMap);
                String extraString = extraJSONObject.toString();
                FatigueLog.logDebug(
                        "FatiguePlatform",
                        "VerifyRedeemTask extra=" + extraString);

                common.setRedeemExtra(extraString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new RedeemVerifyRequest(context, tag, common, callback);
    }

    /**
     * 请求类
     *
     * @param context  上下文
     * @param tag      请求的标签
     * @param common   请求对象 (包括了全部请求参数)
     * @param callback 请求结果的回调
     */
    private RedeemVerifyRequest(Context context, String tag, RequestCommon common,
            ResultCallback callback) {
        super(context, tag, FatigueDomains.getRedeemCodeUrl(), RedeemVerifyBean.class);
        // client is inherited from RequestTask and is set from the shared RedeemNetClient after
        // its queue is initialized for this context.
        this.client = RedeemNetClient.getInstance().initRequestQueue(context);
        this.common = common;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(RedeemVerifyBean resp) {

        // A null response is treated as a parse error, so the callback gets onError rather than
        // onSuccess.
        if (resp == null) {
            FatigueLog.logError("FatiguePlatform", "[Net] onSucceed resp null.");
            // new ParseError() carries no message, so the callback's onError receives the code
            // ErrorCodes assigns together with a null message.
            onError(new ParseError());
            return;
        }

        FatigueLog.logDebug("FatiguePlatform",
                "[Net] onSucceed code: " + resp.getCode() + ", message: " + resp.getMsg());

        // Only code 0 counts as success; any other server code goes to onFail with the server
        // message.
        if (resp.getCode() == 0) {
            callback.onSuccess(resp, resp.getMsg());
        } else {
            callback.onFail(resp.getCode(), resp.getMsg());
        }
    }

    @Override
    protected void onError(VolleyError error) {
        // ErrorCodes maps the Volley error to the numeric code handed to the callback, and the
        // message passed along may be null.
        int errorCode = ErrorCodes.getErrorCode(error);
        FatigueLog.logDebug("FatiguePlatform", "[Net] code: " + errorCode + ", result: " + error);
        callback.onError(errorCode, error.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        // Returns the payload built in create.
        return common;
    }
}
