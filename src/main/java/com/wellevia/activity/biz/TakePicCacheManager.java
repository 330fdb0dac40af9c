/*
 * Keeps, per game role and URL, a cached rule that can block taking a picture until an expiry
 * time, and holds the listener waiting for an activity to be shown. cacheResult writes a
 * CacheEntry as JSON into PrefsCache under a hashed key built from the role id and the normalized
 * URL. isTakePicAllowed reads the entry back under the same key and blocks while the stored expiry
 * lies ahead. notifySuccess and notifyShowFail first send a JS action with the result, then call
 * and clear the listener set by setListener.
 */
package com.wellevia.activity.biz;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.models.CacheEntry;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.HashUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.PrefsCache;
import com.wellevia.activity.utils.UrlParamUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePicCacheManager {

    public static TakePicCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Initialized on the first getInstance call, so the shared instance is created lazily and
     * once.
     */
    private static abstract class SingletonHolder {
        private static TakePicCacheManager instance = new TakePicCacheManager();
    }

    /**
     * Returns false only when the kgDisable option is exactly "1", a cached entry exists for this
     * role and URL, and its expireTime is later than now; every other path, including a null
     * context, returns true.
     */
    public boolean isTakePicAllowed(Context context, String url, Map<String, String> optionsMap) {
        try {
            if (context != null && optionsMap.containsKey("kgDisable")) {
                String kgDisable = optionsMap.get("kgDisable");
                if (!TextUtils.isEmpty(kgDisable) && "1".equals(kgDisable)) {
                    String result = getCachedResult(context, url);
                    if (!TextUtils.isEmpty(result)) {
                        Map resultMap = parseCacheMap(result);
                        // A missing expireTime becomes the text "null" and throws
                        // NumberFormatException, which is caught below so the call returns true.
                        // Example: an expireTime 60000 ms ahead makes the call return false for
                        // one minute, after which the same entry no longer blocks.
                        long expireTime = Long.parseLong(String.valueOf(resultMap.get("expireTime")));
                        long currentTime =  System.currentTimeMillis();
                        if (expireTime > currentTime) {
                            Logger.e("takePicManager is work");
                            return false;
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            Logger.e("takePicManager NumberFormatException e = " + e.getMessage());
        }
        return true;
    }

    // 有活动等待成功回调监听器

    private ActivitySDK.OnShowActivityListByTypeListener listener;

    public ActivitySDK.OnShowActivityListByTypeListener getListener() {
        return listener;
    }

    private String getCachedResult(Context mContext, String actuallyUrl) {
        // Returns "" for an empty URL or a null context; otherwise whatever PrefsCache holds for
        // the key.
        if (!(TextUtils.isEmpty(actuallyUrl)) && mContext != null) {
            String cacheKey = null;
            cacheKey = generateCacheKey(mContext, actuallyUrl);
            String result = PrefsCache.getInstance(mContext).getString(cacheKey);
            Logger.d("TakePicManager key->" + cacheKey + " result->" + result);
            return result;
        }
        return "";
    }

    public void cacheResult(Context mContext, CacheEntry cacheEntry) {
        if (mContext != null && cacheEntry != null) {
            String result = buildCacheJson(cacheEntry);
            String cacheKey = null;
            // The key is made from the URL text as given in the entry, while the JSON stores its
            // decoded form; a later lookup must pass a URL that produces the same key to find this
            // entry.
            cacheKey = generateCacheKey(mContext, cacheEntry.getUrl());
            Logger.d("cache key->" + cacheKey + "  result->" + result);
            PrefsCache.getInstance(mContext).putString(cacheKey, result);
        }
    }

    public void setListener(ActivitySDK.OnShowActivityListByTypeListener listener) {
        this.listener = listener;
    }

    /**
     * 显示活动成功，调用js回调和listener回调，并清空回调
     *
     * @param config 配置
     */
    public void notifySuccess(ActivityConfig config) {
        // The JS action and the listener call happen only while a listener is set; without one,
        // the config's JS listener is not called either.
        if (listener != null) {
            // 调用js回调
            if (config != null && config.mOnJsActionListener != null) {
                Logger.d("mOnJsActionListener.onJsAction");
                // resultType 1 marks success here, and notifyShowFail sends the same message with
                // 0; the callback ignores any reply.
                String jsonStr = "{\"type\":\"openPaiLianTu\",\"data\":{\"resultType\":1},\"funcname\":\"custom\"}";
                config.mOnJsActionListener.onJsAction(jsonStr, new ResultCallBack() {
                    @Override
                    public void onResult(String result) {
                    }

                    @Override
                    public void onResultMap(HashMap callBackResult) {
                    }
                });
            }
            // 显示活动成功回调
            Logger.d("showWebViewSuccess onSuccess");
            listener.onSuccess();
            // Cleared after the call so the listener fires once per setListener.
            listener = null;
        }
    }

    /**
     * 显示活动失败，调用js回调和listener回调，并清空回调
     *
     * @param config    配置
     * @param errorCode 错误码
     * @param msg       信息
     */
    public void notifyShowFail(ActivityConfig config, int errorCode, String msg) {
        if (listener != null) {
            // 调用js回调
            if (config != null && config.mOnJsActionListener != null) {
                Logger.d("mOnJsActionListener.onJsAction");
                String jsonStr = "{\"type\":\"openPaiLianTu\",\"data\":{\"resultType\":0},\"funcname\":\"custom\"}";
                config.mOnJsActionListener.onJsAction(jsonStr, new ResultCallBack() {
                    @Override
                    public void onResult(String result) {
                    }

                    @Override
                    public void onResultMap(HashMap callBackResult) {
                    }
                });
            }
            // 显示活动失败回调
            Logger.d("showWebViewFail onFail");
            listener.onFail(errorCode, msg);
            listener = null;
        }
    }

    private String buildCacheJson(CacheEntry cacheEntry) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Decodes the URL as UTF-8 before storing it; an exception skips the remaining fields
            // and the object built so far is returned.
            String url = URLDecoder.decode(cacheEntry.getUrl(), "UTF-8");
            jsonObject.put("url", url);
            jsonObject.put("disable", cacheEntry.getDisable());
            jsonObject.put("expireTime", cacheEntry.getExpireTime());
        } catch (JSONException e) {
            Logger.d("generateCacheJson JSONException e = " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.d("generateCacheJson UnsupportedEncodingException e = " + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Returns a map with url, expireTime and disable; a key missing from the JSON maps to null,
     * and empty or malformed text gives an empty map.
     */
    private Map parseCacheMap(String jsonStr) {
        Map cacheMap = new HashMap();
        if (!(TextUtils.isEmpty(jsonStr))) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                cacheMap.put("url", jsonObject.opt("url"));
                cacheMap.put("expireTime", jsonObject.opt("expireTime"));
                cacheMap.put("disable", jsonObject.opt("disable"));
            } catch (JSONException e) {
                Logger.d("generateCacheMap JSONException e = " + e.getMessage());
            }
        }
        return cacheMap;
    }

    /**
     * @return 角色id
     */
    private String getRoleId(Context context) {
        // Stays empty when there is no context or no stored user info, and optString also gives ""
        // for a missing roleId.
        String roleId = "";  // 默认的标识
        if (context != null) {
            JSONObject gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfo(context);
            if (gameUserInfo != null) {
                roleId = gameUserInfo.optString("roleId");
            }
        }
        return roleId;
    }

    /**
     * 根据角色id和url生成缓存key
     */
    private String generateCacheKey(Context context, String url) {
        // The key text is roleId + "_" + the normalized URL, then hashed. For role "r1" it is
        // "r1_" plus the URL, and with no role it is just "_" plus the URL, so every caller
        // without a role id shares one entry per URL.
        StringBuilder key = new StringBuilder();
        String roleId = getRoleId(context);
        if (!TextUtils.isEmpty(roleId)) {
            Logger.d("generateCacheKey roleId:" + roleId);
            key.append(roleId);
        }
        key.append('_');
        if (!TextUtils.isEmpty(url)) {
            Logger.d("generateCacheKey url:" + url);
            key.append(UrlParamUtils.normalizeUrl(url));
        }
        return HashUtil.hash(key.toString());
    }
}
