/*
 * Gson helpers that build a new Gson on each call. toJson writes every field, while toJsonExposed
 * and fromJson only write or read fields marked with @Expose.
 */
package com.brimemex.fatigue.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtil2 {
    public static String toJson(Object object) {
        return new GsonBuilder().create().toJson(object);
    }

    public static <T> String toJsonExposed(Object src, Class<T> typeOfSrc) {
        String jsonStr = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(src, typeOfSrc);
        return jsonStr == null ? "" : jsonStr;
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        T result = null;
        try {
            // Any parse exception is printed and leaves result null, so null comes back for
            // malformed input.
            result = gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
