/*
 * Copies engine-supplied JSON settings onto SDK config objects. parseConfigJson overlays a JSON
 * object on an existing ActivityConfig and keeps current values for absent keys.
 * generateActivityWebViewConfig builds a fresh page config from a URL, an optional completion
 * listener and optional JSON. Parse errors are logged and never thrown, so callers always end up
 * with a usable config object.
 */
package com.wellevia.unity.activity.tool;

import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.unity.activity.OnActivitySDKCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the engine's config JSON. Keys are ActivityConfig's field names without the "m" prefix
 * (debug, channelId, signatureInfo {appId: appKey}, headerInfo, webSecurityDomains, ...); a key
 * that is absent leaves the field as it was.
 */
public class ActivityConfigTool {

    public static void parseConfigJson(ActivityConfig config, String json) {
        try {
            // Text that is not a JSON object throws here, before any field is touched, so the
            // config stays unchanged.
            JSONObject o = new JSONObject(json);
            // Each opt call passes the field's current value as its fallback, so a missing key
            // keeps the old value.
            config.mDebug = o.optBoolean("debug", config.mDebug);
            config.mChannelId = o.optString("channelId", config.mChannelId);
            config.mMediaId = o.optString("mediaId", config.mMediaId);
            config.channelType = o.optInt("channelType", config.channelType);
            config.sdkType = o.optInt("sdkType", config.sdkType);
            config.barStyle = o.optInt("barStyle", config.barStyle);
            config.mWidth = o.optInt("width", config.mWidth);
            config.mHeight = o.optInt("height", config.mHeight);
            config.mX = o.optInt("x", config.mX);
            config.mY = o.optInt("y", config.mY);
            config.mBgColorHex = o.optString("bgColorHex", config.mBgColorHex);
            config.canTouchOutside = o.optBoolean("canTouchOutside", config.canTouchOutside);
            config.serviceEnable = o.optBoolean("serviceEnable", config.serviceEnable);
            config.momentEnable = o.optBoolean("momentEnable", config.momentEnable);
            config.cutAlbumVideoEnable = o.optBoolean("cutAlbumVideoEnable", config.cutAlbumVideoEnable);
            config.offlineEnable = o.optBoolean("offlineEnable", config.offlineEnable);
            config.cutOutAdapt = o.optBoolean("cutOutAdapt", config.cutOutAdapt);
            config.mIsSupportZoom = o.optBoolean("supportZoom", config.mIsSupportZoom);
            config.mIsSupportDomStorage = o.optBoolean("supportDomStorage", config.mIsSupportDomStorage);
            config.uploadImageSize = o.optLong("uploadImageSize", config.uploadImageSize);
            config.uploadVideoSize = o.optLong("uploadVideoSize", config.uploadVideoSize);
            config.uploadFileSize = o.optLong("uploadFileSize", config.uploadFileSize);
            // An exception in any later step leaves the fields above already updated and the rest
            // untouched. A bad signatureInfo therefore also skips headerInfo and
            // webSecurityDomains.
            if (o.has("signatureInfo")) {
                // The new map replaces the old one whole rather than merging into it.
                config.mSignatureInfo = toMap(o.getJSONObject("signatureInfo"));
            }
            if (o.has("headerInfo")) {
                config.mHeaderInfo = toMap(o.getJSONObject("headerInfo"));
            }
            // A missing or non-array value leaves the current domain list in place, while a
            // present array, even an empty one, replaces it.
            JSONArray domains = o.optJSONArray("webSecurityDomains");
            if (domains != null) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < domains.length(); i++) {
                    list.add(domains.getString(i));
                }
                config.mWebSecurityDomains = list;
            }
        } catch (JSONException e) {
            LogUtil.e("parseConfigJson e = " + e.getMessage());
        }
    }

    /** Page config keys: width, height, x, y, canTouchOutside, bgColorHex, barStyle, serviceEnable, surveySecret, webViewId. */
    public static ActivityWebViewConfig generateActivityWebViewConfig(String url, String json,
                                                                      final OnActivitySDKCallback.OnWebCompleteListener listener) {
        ActivityWebViewConfig.Builder builder = new ActivityWebViewConfig.Builder().setUrl(url);
        if (listener != null) {
            // Left unset when listener is null, so the builder keeps its own default.
            builder.setWebCompleteListener(listener::onComplete);
        }
        ActivityWebViewConfig config = builder.build();
        // Without JSON, the builder's values are returned as they are.
        if (TextUtils.isEmpty(json)) {
            return config;
        }
        try {
            JSONObject o = new JSONObject(json);
            // Unlike parseConfigJson, absent keys here overwrite the builder's values with 0,
            // false or null.
            config.width = o.optInt("width");
            config.height = o.optInt("height");
            config.x = o.optInt("x");
            config.y = o.optInt("y");
            config.canTouchOutside = o.optBoolean("canTouchOutside");
            config.bgColorHex = o.optString("bgColorHex", null);
            config.barStyle = o.optInt("barStyle");
            config.serviceEnable = o.optBoolean("serviceEnable");
            config.surveySecret = o.optString("surveySecret", null);
            config.webViewId = o.optString("webViewId", null);
        } catch (JSONException e) {
            LogUtil.e("generateActivityWebViewConfig e = " + e.getMessage());
        }
        return config;
    }

    private static Map<String, String> toMap(JSONObject o) throws JSONException {
        // LinkedHashMap keeps the JSON key order, and getString turns numbers and booleans into
        // text.
        Map<String, String> map = new LinkedHashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, o.getString(key));
        }
        return map;
    }
}
