/*
 * Wraps one shared Gson instance for serializing and parsing. Parsing never throws to its caller;
 * it logs the failure and returns null instead.
 */
package com.brimemex.onesdk.bridge.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/*
 * Gson类封装，解析失败时返回null
 */
public class JsonUtil {

    private static final Gson sGson = new Gson();

    public static String toJson(Object object) {
        return  sGson.toJson(object);
    }

    public static <T> T fromJson(String json, Type classOfT){
        try {
           return sGson.fromJson(json, classOfT);
        }catch (Exception e) {
            OneBridgeLog.e("JsonUtil fromJson exception: " + e.getMessage());
        }catch (Error error) {
            OneBridgeLog.e("JsonUtil fromJson error: " + error.getMessage());
        }
        return null;
    }
}
