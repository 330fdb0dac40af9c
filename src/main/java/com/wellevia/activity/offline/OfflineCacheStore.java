/*
 * Process-wide wrapper around one private SharedPreferences file; every write is saved
 * synchronously through commit.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.content.SharedPreferences;

public class OfflineCacheStore {

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static OfflineCacheStore instance = new OfflineCacheStore();

    private OfflineCacheStore() {
    }

    /**
     * The preferences and editor are static and are set only on the first call that passes a
     * non-null context. saveString, getString and clearAll all depend on that call having happened
     * first.
     */
    public static OfflineCacheStore getInstance(Context context) {
        if (preferences == null && context != null) {
            preferences = context.getApplicationContext().getSharedPreferences("activity_sdk_cache_offline_sp", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
        return instance;
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key) {
        // Returns an empty string, not null, when the key was never saved.
        return preferences.getString(key, "");
    }

    public void clearAll() {
        editor.clear();
        editor.commit();
    }
}
