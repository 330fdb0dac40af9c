/*
 * Builds and takes apart the JSON envelopes exchanged with the engine. Every field read goes
 * through optString, so a missing key, null params or text that is not a JSON object all yield ""
 * rather than an exception.
 */
package com.wellevia.unity.activity.tool;

import com.google.gson.Gson;
import com.wellevia.activity.models.GameUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Engine messages are JSON objects {"id", "value", "message"}: id pairs an answer with its request,
 * value carries the payload, message names the engine object that gets later callbacks.
 */
public class BridgeParamsTool {

    public static String generateResult(String id, String value) {
        JSONObject json = new JSONObject();
        try {
            // A null id or value becomes "", so both keys are always present; generateResult("7",
            // null) gives {"id":"7","value":""}.
            json.put("id", id == null ? "" : id);
            json.put("value", value == null ? "" : value);
        } catch (JSONException e) {
            LogUtil.e("generateResult e = " + e.getMessage());
        }
        return json.toString();
    }

    public static String parseIdFromParams(String params) {
        return optString(params, "id");
    }

    public static String parseValueFromParams(String params) {
        return optString(params, "value");
    }

    public static String parseMessageFromParams(String params) {
        return optString(params, "message");
    }

    /** The user JSON uses GameUserInfo's field names (uid, token, roleId, ..., extendMap). */
    public static GameUserInfo generateGameUserInfo(String json) {
        // Gson returns null for null input and throws on malformed JSON, which is not caught here.
        return new Gson().fromJson(json, GameUserInfo.class);
    }

    private static String optString(String params, String key) {
        try {
            // A non-string value comes back as its JSON text, so callers can parse an object or
            // array value again. NullPointerException is caught for null params.
            return new JSONObject(params).optString(key, "");
        } catch (JSONException | NullPointerException e) {
            LogUtil.e("parse " + key + " e = " + e.getMessage());
            return "";
        }
    }
}
