/*
 * Wraps Gson for the SDK's JSON parsing and output, catching every exception so callers get null
 * or an empty string instead of a throw. The TypeToken overload of fromJson uses a Gson that skips
 * fields lacking @Expose; the other three methods use a default Gson. All four methods are
 * synchronized on the class, so concurrent callers run one at a time.
 */
package com.sdk.mxsdk.im.core.helpler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sdk.mxsdk.im.core.util.Logger;

import java.lang.reflect.Type;

public class JsonHelper {
    private static Gson mGson = new Gson();
    private static Gson mGsonExcludeFields = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            .create();
    private static final String TAG = JsonHelper.class.getCanonicalName();

    public static synchronized <T> T fromJson(String jsonStr, TypeToken<T> typeToken) {
        T mData = null;
        try {
            mData = mGsonExcludeFields.fromJson(jsonStr, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mData;
    }

    /**
     * A null parse result, which Gson gives for null or empty input, is replaced by a new instance
     * built with the no-arg constructor. Only a parse exception or a failed construction yields
     * null.
     */
    public static synchronized <T> T fromJson(String jsonStr, Class<T> t) {
        Logger.d(TAG , " fromJson jsonStr = " + jsonStr);
        T mData = null;
        try {
            mData = mGson.fromJson(jsonStr, (Type) t);
            if (mData == null) {
                try {
                    mData = t.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mData;
    }

    public static synchronized String toJson(Object obj) {
        String jsonStr = null;
        try {
            jsonStr = mGson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonStr == null) {
            jsonStr = "";
        }
        Logger.v(TAG , " toJson jsonStr = " + jsonStr);
        return jsonStr;
    }

    public static synchronized <T> String toJson(Object obj, Class<T> clazz) {
        String jsonStr = null;
        try {
            jsonStr = mGson.toJson(obj, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonStr == null) {
            jsonStr = "";
        }
        Logger.v(TAG , " toJson jsonStr = " + jsonStr);
        return jsonStr;
    }

}
