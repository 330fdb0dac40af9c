/*
 * Uploads redeem and role-list events to the DfgaPlatform SDK through a single enum instance. Each
 * method logs its event name, puts three string entries into a fresh map and uploads it with event
 * type 12 under a fixed name, using the application context.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;

import com.brimemex.fatigue.util.FatigueLog;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public enum RedeemTracker {

    INSTANCE;

    // 成功上报事件
    public void trackVerifySuccess(Context context, String uid, String roleId, String redeemCode) {
        FatigueLog.logDebug("FatiguePlatform", "verifyRedeemCodeSuccess");
        // Holds the keys uid, roleid and RedeemCode; HashMap accepts null values if any argument
        // is null.
        Map<String, String> eventContents = new HashMap<String, String>(1);
        eventContents.put("uid", uid);
        eventContents.put("roleid", roleId);
        eventContents.put("RedeemCode", redeemCode);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(),
                12, "verifyRedeemCodeSuccess", eventContents);
    }

    // 失败上报事件
    public void trackVerifyFail(Context context, String uid, String roleId, String redeemCode) {
        FatigueLog.logDebug("FatiguePlatform", "verifyRedeemCodeFail");
        Map<String, String> eventContents = new HashMap<String, String>(1);
        eventContents.put("uid", uid);
        eventContents.put("roleid", roleId);
        eventContents.put("RedeemCode", redeemCode);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(),
                12, "verifyRedeemCodeFail", eventContents);
    }

    // 查询角色列表失败上报
    public void trackQueryRoleListFail(Context context, String uid, int code, String msg) {
        FatigueLog.logDebug("FatiguePlatform", "queryRoleListFail");
        Map<String, String> eventContents = new HashMap<String, String>(1);
        eventContents.put("uid", uid);
        eventContents.put("code", String.valueOf(code));
        eventContents.put("msg", msg);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(),
                12, "queryRoleListFail", eventContents);
    }

}
