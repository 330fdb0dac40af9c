/*
 * Bridges two ActivitySDK calls for the Unity side. Each public method splits the bridge params
 * into an id and a JSON value, passes the value's fields and UnityPlayer.currentActivity to the
 * SDK, and answers the callback later from the SDK's listener, echoing the same id. A value that
 * won't parse ends the call at once with a bridge error, and the SDK is never reached.
 */
package com.wellevia.unity.activity.tool;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.unity.activity.OnActivitySDKCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Redeem codes and role lists for the engine. params: {"id", "value": {...}}; the answer is
 * {"id","value"} JSON (value: "" for a redeem, the roles as a JSON array).
 */
public class GCodeTool {

    /** value: {"code", "roleId"}. */
    public static void redeemCodeVerify(String params, final OnActivitySDKCallback.OnCommonCallback callback) {
        // Held in a final local because the anonymous listener below reads it when the SDK
        // answers.
        final String id = BridgeParamsTool.parseIdFromParams(params);
        JSONObject value = value(params, callback);
        // A null value means the value helper has already reported -502 to the callback, so
        // returning here avoids a second answer.
        if (value == null) {
            return;
        }
        // optString gives "" for a missing key, so absent fields reach the SDK as empty strings
        // instead of throwing.
        ActivitySDK.getInstance().redeemCodeVerify(UnityPlayer.currentActivity, value.optString("code"),
                value.optString("roleId"), new ActivitySDK.OnRedeemListener() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess(BridgeParamsTool.generateResult(id, ""));
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (callback != null) {
                            callback.onFail(code, message);
                        }
                    }
                });
    }

    /** value: {"actKey", "serverId", "eventId"}. */
    public static void getRolesWithServerId(String params, final OnActivitySDKCallback.OnCommonCallback callback) {
        final String id = BridgeParamsTool.parseIdFromParams(params);
        JSONObject value = value(params, callback);
        if (value == null) {
            return;
        }
        ActivitySDK.getInstance().getRolesWithServerId(UnityPlayer.currentActivity, value.optString("actKey"),
                value.optString("serverId"), value.optString("eventId"), new ActivitySDK.OnRolesListener() {
                    @Override
                    public void onSuccess(List list) {
                        if (callback != null) {
                            // Gson serializes the raw list, so an empty role list answers "[]".
                            callback.onSuccess(BridgeParamsTool.generateResult(id, new Gson().toJson(list)));
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (callback != null) {
                            callback.onFail(code, message);
                        }
                    }
                });
    }

    /**
     * Parses the value part of the params as a JSON object. On a parse failure it reports -502 to
     * the callback, if there is one, and returns null, which callers treat as a signal to stop.
     */
    private static JSONObject value(String params, OnActivitySDKCallback.OnCommonCallback callback) {
        try {
            return new JSONObject(BridgeParamsTool.parseValueFromParams(params));
        } catch (JSONException e) {
            if (callback != null) {
                callback.onFail(-502, "Activity Bridge Error.");
            }
            return null;
        }
    }
}
