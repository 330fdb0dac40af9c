/*
 * Reads the bundled JSON config asset once per process and caches both the parsed object and
 * whether loading succeeded. Later calls return the cached flag without touching the assets again.
 */
package com.wellevia.sdkinfosync.internal;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public abstract class AssetConfigLoader {

    private static JSONObject config;
    /**
     * Null until the first load with a non-null Context, then true or false for the rest of the
     * process.
     */
    private static Boolean configAvailable;

    public static boolean loadConfig(Context context) {
        if (context == null) {
            return false;
        }
        if (configAvailable != null) {
            return configAvailable;
        }
        InputStream stream = null;
        try {
            stream = context.getAssets().open("oneSDKConfig.json");
            // Set as soon as the asset opens; if reading or parsing then throws, the catch block
            // resets it to false.
            configAvailable = true;
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            String bytes = new String(buffer, StandardCharsets.UTF_8);
            config = new JSONObject(bytes);
        } catch (Exception e) {
            configAvailable = false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return configAvailable;
    }

    /**
     * Stays null unless a load succeeded, so callers are expected to check loadConfig first.
     */
    public static JSONObject getConfig() {
        return config;
    }
}
