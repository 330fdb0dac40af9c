/*
 * Fetches a user's role information from the roles URL and reports it through a ResultCallback, in
 * the same shape as the redeem-code check. create builds a RequestCommon from game, user, token
 * and an optional server ID. The constructor binds that payload to RedeemNetClient's queue, and
 * onSuccess and onError map the parsed UserRoleInfoResult or Volley error to the callback.
 */
package com.brimemex.fatigue.redeem.net;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.net.ErrorCodes;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.fatigue.request.RequestTask;
import com.brimemex.fatigue.util.FatigueLog;

public class UserRoleRequest extends RequestTask<UserRoleInfoResult> {

    private ResultCallback callback;
    private RequestCommon common;

    public static UserRoleRequest create(Context context, int gameId, String tag,
            int serverId, String userId, String token, ResultCallback callback) {
        RequestCommon common = new RequestCommon(gameId);
        common.setUserId(userId);
        common.setToken(token);
        // A negative serverId such as -1 leaves the field unset rather than sending the negative
        // value.
        if (serverId >= 0) {
            common.setServerId(serverId);
        }

        return new UserRoleRequest(context, tag, common, callback);
    }

    /**
     * 请求类
     *
     * @param context  上下文
     * @param tag      请求的标签
     * @param common   请求对象 (包括了serverId,userId)
     * @param callback 请求结果的回调
     */
    public UserRoleRequest(Context context, String tag, RequestCommon common,
            ResultCallback callback) {
        super(context, tag, FatigueDomains.getRolesUrl(), UserRoleInfoResult.class);
        this.client = RedeemNetClient.getInstance().initRequestQueue(context);
        this.common = common;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(UserRoleInfoResult resp) {

        // A null response is treated as a parse error, so the callback gets onError rather than
        // onSuccess.
        if (resp == null) {
            FatigueLog.logError("FatiguePlatform", "[Net] onSucceed resp null.");
            // Routing a null body through onError gives the callback a ParseError with a null
            // message.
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
        // The code comes from ErrorCodes; getMessage may be null, as it is for the ParseError
        // above.
        int errorCode = ErrorCodes.getErrorCode(error);
        FatigueLog.logDebug("FatiguePlatform", "[Net] code: " + errorCode + ", result: " + error);
        callback.onError(errorCode, error.getMessage());
    }

    @Override
    public RequestCommon getRequest() {
        return common;
    }
}
