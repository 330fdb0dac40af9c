/*
 * Checks at run time whether the debug SDK classes DLog and IDLogCallback can be loaded. When they
 * can, it starts a log upload through DLog.reportExtraFiles and reports its progress to JS.
 * reflectDebugSdk answers a single JsCallback with code 0 or -500. startUploadDebugFile instead
 * posts named events through ActivitySDK.nativeToJsUseJSON, all tagged with one reportId: a start
 * event, then progress and finish events from the SDK callback, or a finish event with code -502
 * when an Exception or Error escapes. loadClassByName returns null rather than throwing for a
 * class it cannot find.
 */
package com.wellevia.activity.utils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.android.library.debugsdk.open.DLog;
import com.wellevia.android.library.debugsdk.open.IDLogCallback;
import com.wellevia.jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugSdkHelper {
    /**
     * jsCallback is called without a null check. Errors that loadClassByName does not catch, such
     * as other linkage failures, land in the Error branch and still produce a -500 reply.
     */
    public static void reflectDebugSdk(final JsCallback jsCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            Logger.d("reflectDebugSDK");
            Class dLogClass = loadClassByName("com.wellevia.android.library.debugsdk.open.DLog");
            Class callbackClass = loadClassByName("com.wellevia.android.library.debugsdk.open.IDLogCallback");
            // Either class being missing is enough to answer -500 and stop.
            if (dLogClass == null || callbackClass == null) {
                Logger.d("startUploadDebugFile debugSDK not exist.");
                jsonObject.put("code", -500);
                jsonObject.put("message", "DebugSDK doesn't exist.");
                jsCallback.onCallback(jsonObject.toString());

                return;
            }
            Logger.d("reflectDebugSDK");
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");
            jsCallback.onCallback(jsonObject.toString());
        } catch (Exception e) {
            Logger.e("reflectDebugSDK Exception e = " + e.getMessage());
            try {
                jsonObject.put("code", -500);
                jsonObject.put("message", "DebugSDK doesn't exist. e = " + e.getMessage());
                jsCallback.onCallback(jsonObject.toString());
            } catch (JSONException exception) {
            }
        } catch (Error error) {
            Logger.e("reflectDebugSDK Exception ee = " + error.getMessage());
            try {
                jsonObject.put("code", -500);
                jsonObject.put("message", "DebugSDK doesn't exist. ee = " + error.getMessage());
                jsCallback.onCallback(jsonObject.toString());
            } catch (JSONException exception2) {
            }
        }
    }

    public static void startUploadDebugFile(BaseInfo params) {
        // The current time in milliseconds, as a string, becomes the reportId. The anonymous
        // callback captures it, so the progress and finish events carry the same id as the start
        // event.
        String reportId = String.valueOf(System.currentTimeMillis());
        String desc = "";
        try {
            if (params != null && params.getJsonObject() != null) {
                // A params object without "data" makes this chain throw NullPointerException. The
                // catch below turns it into a -502 finish event before any start event is sent.
                desc = params.getJsonObject().optJSONObject("data").optString("desc");
            }
            HashMap map = new HashMap();
            map.put("reportId", reportId);
            // The start event is sent before the class check, so when the SDK is absent JS
            // receives a start event and then no finish event.
            ActivitySDK.getInstance().nativeToJsUseJSON("onStartReportDebugSDKLogFiles", map);

            Logger.d("startUploadDebugFile");
            Class dLogClass = loadClassByName("com.wellevia.android.library.debugsdk.open.DLog");
            Class callbackClass = loadClassByName("com.wellevia.android.library.debugsdk.open.IDLogCallback");
            if (dLogClass == null || callbackClass == null) {
                Logger.d("startUploadDebugFile debugSDK not exist.");
                return;
            }
            DLog.reportExtraFiles(new ArrayList<String>(), desc, new IDLogCallback() {
                @Override
                public void onFinish(int i, String s, String s1) {
                    Logger.d("startUploadDebugFile onFinish i = " + i + ", s = " + s + ", s1 = " + s1);
                    HashMap map = new HashMap();
                    map.put("reportId", reportId);
                    // SDK status 1 is reported as 0, and 0 also stays 0; any other status passes
                    // through, for example 5 stays 5.
                    map.put("code", i == 1 ? 0 : i);
                    map.put("message", s);
                    map.put("taskId", s1);
                    ActivitySDK.getInstance().nativeToJsUseJSON("onFinishedReportDebugSDKLogFiles", map);
                }

                @Override
                public void onProgress(float v) {
                    Logger.d("startUploadDebugFile onProgress v = " + v);
                    HashMap map = new HashMap();
                    map.put("reportId", reportId);
                    map.put("progress", v);
                    ActivitySDK.getInstance().nativeToJsUseJSON("onProgressReportDebugSDKLogFiles", map);
                }
            });
        } catch (Exception e) {
            Logger.e("startUploadDebugFile Exception e = " + e.getMessage());
            HashMap map = new HashMap();
            map.put("reportId", reportId);
            map.put("code", -502);
            map.put("message", e.getMessage());
            ActivitySDK.getInstance().nativeToJsUseJSON("onFinishedReportDebugSDKLogFiles", map);
        } catch (Error error) {
            Logger.e("startUploadDebugFile Error e = " + error.getMessage());
            HashMap map = new HashMap();
            map.put("reportId", reportId);
            map.put("code", -502);
            map.put("message", error.getMessage());
            ActivitySDK.getInstance().nativeToJsUseJSON("onFinishedReportDebugSDKLogFiles", map);
        }
    }

    /**
     * Class.forName also initialises the class. Only ClassNotFoundException and
     * NoClassDefFoundError are caught here; they are logged and turned into a null return.
     */
    private static Class loadClassByName(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException classNotFoundException) {
            Logger.e("getClass ClassNotFoundException e = " + classNotFoundException.getMessage());
        } catch (NoClassDefFoundError noClassDefFoundError) {
            Logger.e("getClass NoClassDefFoundError e = " + noClassDefFoundError.getMessage());
        }
        return clazz;
    }
}
