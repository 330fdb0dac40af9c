/*
 * Loads a channel's JSON config from the app's assets and splits it into init, login and pay
 * parameter maps. The split is done by three abstract readers that each channel implements. Until
 * readConfigFileName succeeds, the getters return the empty maps created at construction. Each
 * call replaces the maps in the order init, login, pay. An unreadable asset or malformed JSON
 * arrives as JSONException. A reader that throws part-way leaves the maps before it replaced and
 * the rest unchanged.
 */
package com.brimemex.onesdk.onesdkcore.config;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the channel config asset (a JSON object with "init", "login" and "pay" objects) and lets
 * the channel turn each part into named parameters.
 */
public abstract class ConfigReader {
    private static final String TAG = "OneSDKConfig";

    private final Context mContext;
    /**
     * Start as empty maps, not null, so the getters return an empty map before the first read.
     */
    private HashMap<String, Param> mInitConfig = new HashMap<>();
    private HashMap<String, Param> mLoginConfig = new HashMap<>();
    private HashMap<String, Param> mPayConfig = new HashMap<>();

    public ConfigReader(Context context) {
        mContext = context;
    }

    /**
     * Each reader receives its section, which may be an empty object, and the map it returns is
     * stored exactly as returned.
     */
    public abstract HashMap<String, Param> readChannelInitParams(JSONObject initJson) throws JSONException;

    public abstract HashMap<String, Param> readChannelLoginParams(JSONObject loginJson) throws JSONException;

    public abstract HashMap<String, Param> readChannelPayParams(JSONObject payJson) throws JSONException;

    /**
     * The app and channel the file belongs to; the file name already carries both, so they are
     * only logged.
     */
    public void setBasic(String appKey, String channelVersion) {
        // The key itself never reaches the log; only whether it is non-null does.
        LogUtil.d(TAG, "setBasic: channelVersion = " + channelVersion + ", appKey set = " + (appKey != null));
    }

    public void readConfigFileName(String fileName) throws JSONException {
        // The whole asset is read into memory before parsing, and a top-level value that is not a
        // JSON object makes this constructor throw.
        JSONObject config = new JSONObject(readAsset(fileName));
        // The order is fixed: init, then login, then pay. If the login reader throws, the new init
        // map is already stored and the old pay map remains.
        mInitConfig = readChannelInitParams(section(config, "init"));
        mLoginConfig = readChannelLoginParams(section(config, "login"));
        mPayConfig = readChannelPayParams(section(config, "pay"));
        LogUtil.d(TAG, "read " + fileName + ": init " + mInitConfig.keySet());
    }

    private static JSONObject section(JSONObject config, String name) {
        // optJSONObject yields null both for an absent key and for a non-object value, so "login":
        // 5 reaches the reader as an empty object.
        JSONObject part = config.optJSONObject(name);
        return part == null ? new JSONObject() : part;
    }

    private String readAsset(String fileName) throws JSONException {
        // try-with-resources closes the asset stream even when a read throws.
        try (InputStream in = mContext.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each read returns up to 4096 bytes. For example, a 10000-byte asset takes at least
            // three reads: 4096, 4096 and 1808 bytes.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once, after all bytes are collected, so a multi-byte UTF-8
            // character split across two reads is still decoded correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The IOException becomes a JSONException, so callers handle a single exception type.
            // The file name and the cause's message are kept, but the original stack trace is not.
            throw new JSONException("channel config " + fileName + " not readable: " + e.getMessage());
        }
    }

    public HashMap<String, Param> getInitConfig() {
        return mInitConfig;
    }

    public HashMap<String, Param> getLoginConfig() {
        return mLoginConfig;
    }

    public HashMap<String, Param> getPayConfig() {
        return mPayConfig;
    }
}
