// Stand-in for the QuickSDK host API (closed SDK): the host's config. Channel name and type come
// from the asset quicksdk_config.properties; the product code from Sdk.init.
package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final Properties config = new Properties();
    private boolean loaded;
    private String productCode;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the host config once. */
    public synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        try (InputStream in = context.getAssets().open("quicksdk_config.properties")) {
            config.load(in);
            loaded = true;
        } catch (IOException e) {
            Log.e("QuickSDK", "quicksdk_config.properties not readable", e);
        }
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public synchronized String getConfigValue(String key) {
        return config.getProperty(key);
    }

    public int getChannelType() {
        return Integer.parseInt(getConfigValue("channel_type").trim());
    }

    public String getProductCode() {
        return productCode;
    }
}
