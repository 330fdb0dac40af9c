/*
 * Enum singleton that reports each step of the scan-login flow as an analytics event: opening the
 * scan view, scan success or failure, and the confirm click, success or failure. Each method logs
 * the event name, builds a small string map of extra fields and uploads it through DfgaPlatform
 * with the same numeric value 12 and the event name. The application context of whatever context
 * is passed in goes to the upload, so the context argument must not be null.
 */
package com.brimemex.fatigue.qrcode;

import android.content.Context;

import com.brimemex.fatigue.util.FatigueLog;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public enum ScanTracker {

    INSTANCE;

    public void reportOpenScanView(Context context){
        FatigueLog.logDebug("FatiguePlatform", "openScanViewOnMobileClient");

        // The map stays empty for this event; the initial capacity is only a sizing hint.
        Map<String, String> extra = new HashMap<>(1);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(),
                12, "openScanViewOnMobileClient", extra);
    }

    public void reportScanSuccess(Context context, String uid){
        FatigueLog.logDebug("FatiguePlatform", "scanSuccessOnMobileClient");

        Map<String, String> extra = new HashMap<>(2);
        // The uid is stored as given; HashMap also accepts a null value here.
        extra.put("uid", uid);
        // This method always reports type "0".
        extra.put("type", "0");
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(),
                12, "scanSuccessOnMobileClient", extra);
    }

    public void reportScanFail(Context context,int errorCode){
        FatigueLog.logDebug("FatiguePlatform", "scanFailOnMobileClient");
        Map<String, String> extra = new HashMap<>(1);
        // The error code is sent as a decimal string; for example, -1 becomes "-1".
        extra.put("errorcode", String.valueOf(errorCode));
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(),
                12, "scanFailOnMobileClient", extra);
    }

    public void reportConfirmClick(Context context){
        FatigueLog.logDebug("FatiguePlatform", "clickScanLoginConfirmButton");
        Map<String, String> extra = new HashMap<>(1);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(),
                12, "clickScanLoginConfirmButton", extra);
    }

    public void reportConfirmSuccess(Context context){
        FatigueLog.logDebug("FatiguePlatform", "scanLoginConfirmSuccess");
        Map<String, String> extra = new HashMap<>(1);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(),
                12, "scanLoginConfirmSuccess", extra);
    }

    public void reportConfirmFail(Context context,int errorCode){
        FatigueLog.logDebug("FatiguePlatform", "scanLoginConfirmFail");
        Map<String, String> extra = new HashMap<>(1);
        extra.put("errorcode", String.valueOf(errorCode));
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(),
                12, "scanLoginConfirmFail", extra);

    }
}
