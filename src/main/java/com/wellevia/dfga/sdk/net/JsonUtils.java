/*
 * Wraps a single shared Gson instance that all of these calls use.
 */
package com.wellevia.dfga.sdk.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON of events and their bodies; null for bad JSON.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static Object fromJson(String json, TypeToken<?> type) {
        try {
            return gson.fromJson(json, type.getType());
        } catch (Exception e) {
            // Any parse failure, not only bad syntax, returns null, so callers must check for
            // null.
            return null;
        }
    }

    public static String mapToJson(Map<String, String> map) {
        // A null map gives null rather than the text "null" that Gson would write.
        return map == null ? null : gson.toJson(map);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
