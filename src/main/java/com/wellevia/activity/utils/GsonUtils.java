/*
 * Wraps Gson so that serialisation and parsing failures are logged rather than thrown, creating a
 * new Gson for each call.
 */
package com.wellevia.activity.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

    /**
     * Returns "" when serialisation throws.
     */
    public static String toJson(Object src) {
        try {
            return new Gson().toJson(src);
        }catch (Exception e){
            Logger.e(" toJson error : "+e.getMessage());
        }
        return "";
    }

    /**
     * Returns null both on parse failure and when the JSON is "null".
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            return new Gson().fromJson(json, typeOfT);
        }catch (Exception e){
            Logger.e(" fromJson error : "+e.getMessage());
        }
        return null;
    }
}
