/*
 * Wraps one private SharedPreferences file in a lazily created singleton: getInstance builds it on
 * first use and opens the file, and each typed save or get call then goes straight to that file.
 * Objects are stored as Gson JSON strings keyed by their class name, and destroy drops both the
 * file handle and the singleton.
 */
package com.dalsabex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

/**
 * sharepreference 工具类
 *
 */

public class PreferenceUtil {

    private static PreferenceUtil instance;
    private SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        init(context);
    }

    public void init(Context context) {
        // Opens the file only while no handle is held. If opening throws, the error is only logged
        // and the handle stays null, so the next getInstance call tries again.
        if (preferences == null) {
            try {
                preferences = context.getSharedPreferences("PREFERENCE_RH_SDK", Context.MODE_PRIVATE);
            } catch (Exception e) {
                Log.i("PreferenceUtil", "error=" + e.getMessage());
            }
        }
    }

    public static PreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtil(context);
        }
        instance.init(context);
        return instance;
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public void saveSimpleObject(Object object) {
        Gson gson = new Gson();
        String json = gson.toJson(object);
        // The key is the fully qualified class name, so at most one object per class is kept and
        // saving another instance of the same class overwrites it.
        saveString(object.getClass().getName(), json);
    }

    public Object getSimpleObject(Class cls) {
        // A missing entry yields the empty string, which Gson turns into null rather than an
        // object.
        String str = getString(cls.getName(), "");
        Gson gson = new Gson();
        return gson.fromJson(str, cls);
    }

    public void removeSimpleObject(Class cls) {
        remove(cls.getName());
    }

    public void destroy() {
        preferences = null;
        instance = null;
    }


    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

}
