/*
 * Builds the JSON strings sent to a web page and reads the ones that come back, using org.json.
 * Builders log a failure and still return whatever was assembled before it. Readers return false
 * or an empty map instead of throwing. isValidJson decides whether text is nested as an object or
 * kept as plain text.
 */
package com.wellevia.activity.utils;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** JSON built for and read from the page: events {type,data} and results {code,message,result}. */
public class ParamUtil {

    /** {"type":type,"data":pos}; pos goes in as an object when it is JSON, else as text. */
    public static String buildJson(String type, String pos) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            // Only object text counts as JSON, so pos {"x":1} nests as an object while [1] or abc
            // is sent as a string; null becomes the empty string.
            json.put("data", isValidJson(pos) ? new JSONObject(pos) : (pos == null ? "" : pos));
        } catch (Exception e) {
            Logger.e("buildJson " + e.getMessage());
        }
        return json.toString();
    }

    public static String buildJsonFromMap(String type, HashMap pos) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            // A null map becomes an empty data object rather than dropping the key.
            json.put("data", pos == null ? new JSONObject() : new JSONObject(pos));
        } catch (Exception e) {
            Logger.e("buildJsonFromMap " + e.getMessage());
        }
        return json.toString();
    }

    public static String mapToJson(HashMap map) {
        return new JSONObject(map).toString();
    }

    /**
     * Accepts only a JSON object; arrays, bare numbers and empty or null text give false.
     */
    public static boolean isValidJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Already in the result shape: has a code. */
    public static boolean isResultJson(String json) {
        try {
            // Any code key counts, whatever its value; text that does not parse gives false.
            return new JSONObject(json).has("code");
        } catch (Exception e) {
            return false;
        }
    }

    /** Wraps a JSON object as a successful result. */
    public static String toResultJson(String json) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", 0);
            result.put("message", "success");
            // If json is not object text this put fails after code and message are set, giving
            // {"code":0,"message":"success"} with no result.
            result.put("result", new JSONObject(json));
        } catch (Exception e) {
            Logger.e("toResultJson " + e.getMessage());
        }
        return result.toString();
    }

    /** A JSON object's top-level members as text values; empty for no or bad JSON. */
    public static Map<String, String> toParamMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (!isValidJson(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Nested values come out as their JSON text, e.g. {"a":1,"b":{"c":2}} gives a=1
                // and b={"c":2}.
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            Logger.e("toParamMap " + e.getMessage());
        }
        return map;
    }
}
