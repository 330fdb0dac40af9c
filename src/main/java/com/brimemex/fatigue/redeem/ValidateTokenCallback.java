/*
 * Response handler for a token check. It copies its token and userId into the package-private
 * fields of its UserRoleInfoCache only on success; failures and errors are only logged. All three
 * fields must be set before the response arrives, or onSuccess fails on a null cache.
 */
package com.brimemex.fatigue.redeem;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.util.FatigueLog;

// 校验 token 成功后记录到角色信息缓存
class ValidateTokenCallback implements ResultCallback<BaseResponseCommon> {
    String token;
    String userId;
    UserRoleInfoCache cache;

    @Override
    public void onSuccess(BaseResponseCommon response, String msg) {
        FatigueLog.logDebug("FatiguePlatform", "doValidateToken onSuccess msg=" + msg);
        cache.validatedToken = token;
        cache.validatedUid = userId;
    }

    @Override
    public void onFail(int code, String msg) {
        FatigueLog.logDebug("FatiguePlatform", "doValidateToken onFail code=" + code + " msg=" + msg);
    }

    @Override
    public void onError(int code, String msg) {
        FatigueLog.logDebug("FatiguePlatform", "doValidateToken onError code=" + code + " msg=" + msg);
    }
}
