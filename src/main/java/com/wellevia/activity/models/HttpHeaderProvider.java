/*
 * Builds one JSON object of device, app and channel values for request headers and caches it in a
 * lazily created singleton. getHeader compares a key made from channelId and mediaId with the key
 * of the cached object, and calls createHeader only when nothing is cached or the keys differ. The
 * cached object and its key are shared by every caller of getInstance.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.ChannelUtils;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.MemoryUtils;
import com.wellevia.activity.utils.NdidUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the header object; it is built on first use and reused while channel and media stay the same.
 */
public class HttpHeaderProvider {

    /**
     * Each call with a matching key gets this same object, so values read at build time, such as
     * available memory and network type, are not refreshed until the key changes.
     */
    private JSONObject headers;
    private String headersFor;

    public static HttpHeaderProvider getInstance() {
        return HttpHeaderHolder.INSTANCE;
    }

    /**
     * Returns null for a null context. The header is built again when channelId or mediaId change.
     */
    public JSONObject getHeader(Context context, String channelId, String mediaId) {
        if (context == null) {
            return null;
        }
        // The key joins the ids with a slash and writes null as the text "null": channelId "c1"
        // with mediaId null gives "c1/null", and a repeat call with that pair reuses the cached
        // object.
        if (headers == null || !TextUtils.equals(headersFor, channelId + "/" + mediaId)) {
            headers = createHeader(context, channelId, mediaId);
            headersFor = channelId + "/" + mediaId;
        }
        return headers;
    }

    /**
     * Created on the first getInstance call; class initialization runs this only once.
     */
    private abstract static class HttpHeaderHolder {
        private static final HttpHeaderProvider INSTANCE = new HttpHeaderProvider();
    }

    private HttpHeaderProvider() {
    }


    /**
     * 创建请求Header数据
     *
     * @param context   上下文
     * @param channelId 渠道ID，为空时使用默认值
     * @param mediaId   媒介ID，为空时使用默认值
     * @return Header数据的JSONObject
     */
    private JSONObject createHeader(Context context, String channelId, String mediaId) {
        JSONObject header = new JSONObject();
        try {
            header.put("deviceLanguage", DeviceInfoUtils.getDeviceLanguage());
            header.put("net", DeviceInfoUtils.getNetType(context));
            header.put("totalMemory", MemoryUtils.getTotalMemory(context));
            header.put("memory", MemoryUtils.getAvailableMemory(context));
            header.put("simOperatorCode", DeviceInfoUtils.getSimOperatorCode(context));
            header.put("appVersion", DeviceInfoUtils.getAppVersion(context));
            header.put("deviceModel", Build.MODEL);
            header.put("deviceTimeZone", DeviceInfoUtils.getTimeZone());
            header.put("iosIdfa", "");
            header.put("osType", ConfigAPI.getInstance().getOSTypeNum());
            header.put("packageName", context.getPackageName());
            header.put("phoneSystemVersion", Build.VERSION.RELEASE);
            header.put("sdkVersion", "1.43.10");
            header.put("ndid", NdidUtils.getNdid(context));
            // Empty or null ids get defaults in the header only; the cache key still uses the raw
            // values.
            header.put("channelId", TextUtils.isEmpty(channelId)? ChannelUtils.getDefaultChannelId() : channelId);
            header.put("mediaId",TextUtils.isEmpty(mediaId)? ChannelUtils.getDefaultMediaId() : mediaId);
        } catch (JSONException e) {
            Logger.e("createHttpHeader JSONException e =" + e.getMessage());
        } catch (Exception e) {
            Logger.e("createHttpHeader Exception e =" + e.getMessage());
        }
        return header;
    }
}
