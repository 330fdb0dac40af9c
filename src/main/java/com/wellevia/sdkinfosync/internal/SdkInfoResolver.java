/*
 * Resolves SDK settings, channel and user data, and emulator status behind the public API. Config
 * values come from the bundled JSON asset when it loads, otherwise from string resources whose
 * names are built by buildConfigKey; either way, the stored text is AES-decrypted before it is
 * returned. Channel and user lookups go to the OneSDK manager when the detector reports it
 * present, otherwise to the global SDK platform. The lookups catch both Exception and Error, so
 * SDK classes missing at run time become empty strings, zero or empty results.
 */
package com.wellevia.sdkinfosync.internal;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.sdkinfosync.SDKInfoSyncAPI;
import com.wellevia.sdkinfosync.SISEmulatorInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkInfoResolver {

    /**
     * Looks up the category first, then the key. In JSON, the category's value holds a nested
     * object. In resources, the name is oneSDKConfig_<category>_<key>; for example, category pay
     * and key id read the resource oneSDKConfig_pay_id. A missing category or key throws inside,
     * and this method returns an empty string.
     */
    public static String getSDKParam(Context context, String category, String key) {
        try {
            if (context != null) {
                context = context.getApplicationContext();
            }
            return OneSdkDetector.isConfigLoaded(context)
                    ? getSDKParamFromJson(context, category, key)
                    : getSDKParamFromXml(context, category, key);
        } catch (Exception | Error e) {
            return "";
        }
    }

    private static String getSDKParamFromJson(Context context, String category, String key) throws JSONException {
        JSONObject json = AssetConfigLoader.getConfig();
        // The category is read as a string and parsed again; getString on a nested object yields
        // its JSON text, so the reparse recovers the object.
        String object = json.getString(category);
        if (!TextUtils.isEmpty(object)) {
            json = new JSONObject(object);
            object = json.getString(key);
            // Each leaf value is stored encrypted and Base64-encoded, and is decrypted here.
            return AesCipher.crypt(object, false);
        }
        return "";
    }

    private static String getSDKParamFromXml(Context context, String category, String key) {
        // The asset config is not loaded on this path, so buildConfigKey joins the parts with
        // underscores.
        String name = buildConfigKey(context, category, key);
        String value = ResourceReader.getStringResource(context, name);
        if (!TextUtils.isEmpty(value)) {
            return AesCipher.crypt(value, false);
        }
        return "";
    }

    public static String[] getSDKParamArray(Context context, String category, String key) {
        String[] result = new String[0];
        try {
            if (context != null) {
                context = context.getApplicationContext();
            }
            return OneSdkDetector.isConfigLoaded(context)
                    ? getSDKParamArrayFromJson(context, category, key)
                    : getSDKParamArrayFromXml(context, category, key);
        } catch (Exception | Error e) {
            return result;
        }
    }

    /**
     * Each element of the key's JSON array is converted to a string and decrypted in place; a
     * value that is not an array throws, and the caller returns an empty array.
     */
    private static String[] getSDKParamArrayFromJson(Context context, String category, String key) throws JSONException {
        JSONObject json = AssetConfigLoader.getConfig();
        String object = json.getString(category);
        if (!TextUtils.isEmpty(object)) {
            json = new JSONObject(object);
            JSONArray array = json.getJSONArray(key);
            String[] result = StringArrays.toStringArray(array);
            return StringArrays.decryptAll(result);
        }
        return new String[0];
    }

    private static String[] getSDKParamArrayFromXml(Context context, String category, String key) {
        String name = buildConfigKey(context, category, key);
        String[] array = ResourceReader.getArrayResource(context, name);
        // An empty result from the resource reader, whether the resource is missing or really
        // empty, yields a fresh empty array.
        if (array.length > 0) {
            return StringArrays.decryptAll(array);
        }
        return new String[0];
    }

    /**
     * Root keys are read from the top level of the JSON, or used directly as resource names;
     * callers such as getAppId pass names already built by buildConfigKey.
     */
    public static String getRootParam(Context context, String key) {
        try {
            if (context != null) {
                context = context.getApplicationContext();
            }
            return OneSdkDetector.isConfigLoaded(context)
                    ? getRootParamFromJson(context, key)
                    : getRootParamFromXml(context, key);
        } catch (Exception | Error e) {
            return "";
        }
    }

    private static String getRootParamFromJson(Context context, String key) throws JSONException {
        JSONObject json = AssetConfigLoader.getConfig();
        String object = json.getString(key);
        return AesCipher.crypt(object, false);
    }

    private static String getRootParamFromXml(Context context, String key) {
        String value = ResourceReader.getStringResource(context, key);
        // An empty or missing resource still goes through decryption and comes back as an empty
        // string.
        return AesCipher.crypt(value, false);
    }

    // With the asset config the first key is used as is; otherwise the resource name is oneSDKConfig_<key>_<key>...
    private static String buildConfigKey(Context context, String... keys) {
        if (keys == null || keys.length == 0) {
            return "";
        }
        // Checked on every call, but the loader answers from its cache after the first load.
        boolean configLoaded = OneSdkDetector.isConfigLoaded(context);
        if (configLoaded) {
            return keys[0];
        }
        StringBuilder key = new StringBuilder("oneSDKConfig");
        for (String value : keys) {
            key.append("_").append(value);
        }
        return key.toString();
    }

    public static String getAppId(Context context) {
        // With the asset loaded the key is appId; otherwise it is the resource name
        // oneSDKConfig_appId.
        return getRootParam(context, buildConfigKey(context, "appId"));
    }

    public static String getAppKey(Context context) {
        return getRootParam(context, buildConfigKey(context, "appKey"));
    }

    public static String getArea(Context context) {
        return getRootParam(context, buildConfigKey(context, "area"));
    }

    public static String getChannelName() {
        try {
            // Called without a presence check; if the OneSDK classes are missing, the resulting
            // Error is caught and an empty string is returned.
            return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelName();
        } catch (Exception | Error e) {
            return "";
        }
    }


    /**
     * With OneSDK present, the channel comes from its manager; otherwise the global SDK's media id
     * is used. 0 marks any failure.
     */
    public static synchronized int getChannelId(Context context) {
        try {
            if (context != null) {
                context = context.getApplicationContext();
            }
            boolean onesdkPresent = OneSdkDetector.isOneSdkAvailable(context);
            if (onesdkPresent) {
                return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId();
            } else {
                return GlobalSDKUIPlatform.getInstance().getMediaId(context);
            }
        } catch (Exception | Error e) {
            return 0;
        }
    }

    /**
     * Without OneSDK there is no sub-channel source, so 0 is returned.
     */
    public static synchronized int getSubChannelId(Context context) {
        try {
            if (context != null) {
                context = context.getApplicationContext();
            }
            boolean onesdkPresent = OneSdkDetector.isOneSdkAvailable(context);
            if (onesdkPresent) {
                return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetSubchannelId();
            } else {
                return 0;
            }
        } catch (Exception | Error e) {
            return 0;
        }
    }

    public static String getUserId(Context context) {
        try {
            if (context != null) {
                context = context.getApplicationContext();
            }
            boolean onesdkPresent = OneSdkDetector.isOneSdkAvailable(context);
            if (onesdkPresent) {
                return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId();
            } else {
                // A null UserInfo gives an empty string rather than an exception.
                UserInfo userInfo = GlobalSDKUIPlatform.getInstance().getUserInfo(context);
                if (userInfo != null) {
                    return userInfo.getUid();
                }
                return "";
            }
        } catch (Exception | Error e) {
        }
        // Reached only when an exception or error was caught above.
        return "";
    }

    public static String getUserToken(Context context) {
        try {
            if (context != null) {
                context = context.getApplicationContext();
            }
            boolean onesdkPresent = OneSdkDetector.isOneSdkAvailable(context);
            if (onesdkPresent) {
                return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken();
            } else {
                UserInfo userInfo = GlobalSDKUIPlatform.getInstance().getUserInfo(context);
                if (userInfo != null) {
                    return userInfo.getToken();
                }
                return "";
            }
        } catch (Exception | Error e) {
        }
        return "";
    }

    public static synchronized SISEmulatorInfo identifyEmulator(Context context) {
        try {
            if (context != null) {
                context = context.getApplicationContext();
            }
            EmulatorInfo info = DfgaPlatform.getInstance().identifyAndroidEmulator(context);
            // A null result from the emulator check throws here and falls through to EMPTY.
            return new SISEmulatorInfo(info.getType(), info.getExtInfo());
        } catch (Exception | Error e) {
            return SISEmulatorInfo.EMPTY;
        }
    }

    /**
     * An empty or missing area is UNKNOWN, one exact case-sensitive value is MAINLAND, and any
     * other non-empty value is OVERSEAS.
     */
    public static SDKInfoSyncAPI.Area isMainland(Context context) {
        String area = getArea(context);
        if (TextUtils.isEmpty(area)) {
            return SDKInfoSyncAPI.Area.UNKNOWN;
        } else if ("evdavan".equals(area)) {
            return SDKInfoSyncAPI.Area.MAINLAND;
        }
        return SDKInfoSyncAPI.Area.OVERSEAS;
    }

}
