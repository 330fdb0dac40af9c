/*
 * Singleton wrapper over one private SharedPreferences file for reading and writing int and String
 * values. The first getInstance call with a non-null context opens the file and a shared editor
 * into static fields; later contexts are ignored. Each put or remove commits synchronously.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装一层SharedPreferences 接口，提供int 类型和String类型的读写操作
 */

public class PrefsCache {
    private static PrefsCache instance = new PrefsCache();

    private PrefsCache() {
    }

    public static PrefsCache getInstance(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences("activity_sdk_cache_sp_wellevia", Context.MODE_PRIVATE);
            editor = prefs.edit();
        }

        return instance;
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as an empty string here; getInt reads it as 0.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    void removeKey(String key) {
        editor.remove(key);
        editor.commit();
    }

    public int getIntOrDefault(String key, int defaultValue) {

        return prefs.getInt(key, defaultValue);
    }

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
}
