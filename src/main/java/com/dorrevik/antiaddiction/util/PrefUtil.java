/*
 * Reads and writes strings in the private preferences file that this SDK uses. getInstance builds
 * a new wrapper on each call, but every wrapper opens the same named file through the application
 * context.
 */
package com.dorrevik.antiaddiction.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 防沉迷本地存储
 */
public class PrefUtil {
    private static final String PREF_NAME = "daa_pref";
    private final SharedPreferences preferences;

    private PrefUtil(Context context) {
        // The application context keeps the wrapper from holding an activity reference.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PrefUtil getInstance(Context context) {
        return new PrefUtil(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply writes to disk in the background, while getString sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }
}
