/*
 * Reports each step of the redemption-code flow as an analytics event. Every method writes a debug
 * line tagged "FatiguePlatform", builds a string map of parameters and passes it to the
 * DfgaPlatform singleton. Each upload uses the application context, the constant 12 and a fixed
 * event name. The enum keeps no state, so the methods can be called in any order from anywhere
 * that has a Context.
 */
package com.brimemex.fatigue.cdkey;

import android.content.Context;

import com.brimemex.fatigue.util.FatigueLog;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public enum   CdKeyEventReporter {
    INSTANCE;

    //打开兑换码界面
    public void reportOpenCdKeyView(Context context) {
        // getApplicationContext() is passed to the SDK rather than the caller's context, so the
        // upload never receives an Activity directly.
        FatigueLog.logDebug("FatiguePlatform", "uploadOpenCdKeyView ");
        Map<String, String> params = new HashMap<>(1);
        // The map stays empty, so the event carries nothing but its name.
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "openCDKeyView", params);
    }

    //点击提交按钮
    public void reportClickCdKeySubmit(Context context) {
        FatigueLog.logDebug("FatiguePlatform", "uploadClickCDKeySubmitButton ");
        Map<String, String> params = new HashMap<>(1);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "clickCDKeySubmitButton", params);
    }

    /**
     * 弹出兑换码重试界面
     */
    public void reportOpenCdKeyRetryView(Context context, String message, int code) {
        FatigueLog.logDebug("FatiguePlatform", "uploadOpenCDKeyRetryView " + message);
        Map<String, String> params = new HashMap<>(1);
        // HashMap accepts null values, so a null message is stored under "reason" as is.
        params.put("reason", message);
        // The int code is sent as text; for example 404 becomes "404".
        params.put("code", String.valueOf(code));
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "openCDKeyRetryView", params);
    }

    //点击重试按钮
    public void reportClickCdKeyRetry(Context context) {
        FatigueLog.logDebug("FatiguePlatform", "uploadClickCDKeyRetryButton ");
        Map<String, String> params = new HashMap<>(1);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "clickCDKeyRetryButton", params);
    }

    //点击关闭按钮
    public void reportClickCdKeyClose(Context context) {
        FatigueLog.logDebug("FatiguePlatform", "uploadClickCDKeyCloseButton");
        Map<String, String> params = new HashMap<>(1);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "clickCDKeyCloseButton", params);
    }

    //兑换码成功
    public void reportVerifyCdKeySuccess(Context context, String uid, String cdKey) {
        // uid and cdKey go both into the debug log and into the event parameters.
        FatigueLog.logDebug("FatiguePlatform", "uploadVerifyCDKeySuccess uid=" + uid + " CDKey=" + cdKey);
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        params.put("cdkey", cdKey);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "verifyCDKeySuccess", params);
    }

    //兑换码失败
    public void reportVerifyCdKeyFail(Context context, String uid, String cdKey) {
        FatigueLog.logDebug("FatiguePlatform", "uploadVerifyCDKeyFail uid=" + uid + " CDKey=" + cdKey);
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        params.put("cdkey", cdKey);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "verifyCDKeyFail", params);
    }

    /**
     * 开始查询兑换码
     */
    public void reportQueryActCodeBegin(Context context, String uid) {
        FatigueLog.logDebug("FatiguePlatform", "QueryActCodeBegin uid=" + uid);
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        // Query events send only the uid and no redemption code.
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "QueryActCodeBegin", params);
    }

    /**
     * 查询兑换码失败
     */
    public void reportQueryActCodeFail(Context context, String uid) {
        FatigueLog.logDebug("FatiguePlatform", "QueryActCodeFail uid=" + uid);
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "QueryActCodeFail", params);
    }

    /**
     * 查询兑换码成功
     */
    public void reportQueryActCodeSuccess(Context context, String uid) {
        FatigueLog.logDebug("FatiguePlatform", "QueryActCodeSuccess uid=" + uid);
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "QueryActCodeSuccess", params);
    }

    /**
     * 查询兑换码异常
     */
    public void reportQueryActCodeError(Context context, String uid, int code, String msg) {
        // The error code is sent as text under "errorCode", so -1 becomes "-1", and msg is sent
        // unchanged under "errorMsg".
        FatigueLog.logDebug("FatiguePlatform", "QueryActCodeError uid=" + uid + ", errorCode=" + code + ", errorMsg=" + msg);
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        params.put("errorCode", String.valueOf(code));
        params.put("errorMsg", msg);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "QueryActCodeError", params);
    }

    /**
     * 开始验证兑换码
     */
    public void reportVerifyCdKeyBegin(Context context, String uid, String cdkey) {
        FatigueLog.logDebug("FatiguePlatform", "verifyCDKeyBegin uid=" + uid + " CDKey=" + cdkey);
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        params.put("cdkey", cdkey);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "verifyCDKeyBegin", params);
    }

    /**
     * 验证兑换码成功
     */
    public void reportCdKeyVerifySucceeded(Context context, String uid, String cdkey) {
        // Uploads the same event name and the same two parameters as reportVerifyCdKeySuccess;
        // only the log text differs.
        FatigueLog.logDebug("FatiguePlatform", "verifyCDKeySuccess uid=" + uid + " CDKey=" + cdkey);
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        params.put("cdkey", cdkey);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "verifyCDKeySuccess", params);
    }


    /**
     * 验证兑换码失败
     */
    public void reportCdKeyVerifyFailed(Context context, String uid, String cdkey, int errorCode, String errorMsg) {
        // Uses the same event name as reportVerifyCdKeyFail but adds "errorCode" and "errorMsg",
        // so receivers may see this event both with and without those keys.
        FatigueLog.logDebug("FatiguePlatform", "verifyCDKeyFail uid=" + uid + " CDKey=" + cdkey + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg);
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        params.put("cdkey", cdkey);
        params.put("errorCode", String.valueOf(errorCode));
        params.put("errorMsg", errorMsg);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "verifyCDKeyFail", params);
    }
}
