/*
 * Reads a flag from the private "dfga_sdk" preferences file, giving defValue when the key is
 * absent.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

/**
 * The SDK's switches kept in its preferences.
 */
public class PreferenceStore {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences("dfga_sdk", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
