/*
 * Sends one HTTP request for the activity SDK. It checks connectivity, adds common parameters and
 * an optional signature, then hands the request to FairyHttpEngine, either as a GET with a query
 * string or as a POST with form fields. Both paths attach the same X-Client-Data header: a JSON
 * string from buildHeaderData that merges device header fields from HttpHeaderProvider with the
 * app id and the stored game user's identity. The response body, or the error text, comes back
 * asynchronously through OnActivityDataListener together with a success flag.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.HttpHeaderProvider;
import com.wellevia.activity.net.FairyHttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.HashUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求发送器
 */
public class RequestSender {
    
    private static class RequestSenderHolder {
        private static final RequestSender instance = new RequestSender();
    }
    
    public static RequestSender getInstance() {
        return RequestSenderHolder.instance;
    }
    
    private RequestSender() {
    }
    
    /**
     * 发送请求
     */
    public void sendRequest(final Context context,
                            final String url,
                            final String appId,
                            final String appKey,
                            HashMap<String, String> params,
                            boolean needSign,
                            boolean isGet,
                            final String gameUid,
                            final String channelId,
                            final ActivitySDK.OnActivityDataListener onActivityDataListener) {
        
        // When offline, the toast text is the JSON string from ErrorMessages for code -3 rather
        // than a plain message, and the listener receives the same string with false; no request
        // is built.
        if (!UrlParamUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, 
                ErrorMessages.getInstance().getErrorMessage(-3), 
                Toast.LENGTH_SHORT).show();
            if (onActivityDataListener != null) {
                onActivityDataListener.onActivityData(
                    false, 
                    ErrorMessages.getInstance().getErrorMessage(-3));
            }
            return;
        }
        
        Logger.e("sendRequest url=" + url);
        
        if (params == null) {
            params = new HashMap<String, String>();
        }
        
        // These puts go into the caller's own map when one is passed, so afterwards the caller
        // sees ostype, sdkVersion and, when the request is signed, t.
        params.put("ostype", ConfigAPI.getInstance().getOSType());
        params.put("sdkVersion", "1.43.10");
        
        String sign = "";
        // Signing needs both the flag and a non-empty appKey; otherwise sign stays empty and no
        // sign field is sent. The timestamp t is added before hashing, so the signature covers it,
        // while sign itself is added only afterwards.
        if (needSign && !TextUtils.isEmpty(appKey)) {
            params.put("t", String.valueOf(System.currentTimeMillis()));
            sign = HashUtil.generateSign(params, appKey);
            Logger.d("sendRequest sign=" + sign);
        }
        
        FairyHttpEngine.FairyRequestMethod method = isGet ? 
            FairyHttpEngine.FairyRequestMethod.GET : 
            FairyHttpEngine.FairyRequestMethod.POST;
        
        if (isGet) {
            // Builds key=value& pairs in HashMap iteration order, URL-encoding keys and values as
            // UTF-8 and skipping any pair with a null key or value. Example: entries a=1 and b=x y
            // become ?a=1&b=x+y&. When a sign exists, sign=s is appended unencoded; without one,
            // the trailing & stays.
            StringBuilder builder = new StringBuilder();
            builder.append("?");
            
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Logger.d("sendRequest entry.getKey() =" + entry.getKey() 
                    + ", entry.getValue() = " + entry.getValue());
                try {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        builder.append("=");
                        builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        builder.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    Logger.d("sendRequest UnsupportedEncodingException e =" + e.getMessage());
                }
            }
            
            if (!TextUtils.isEmpty(sign)) {
                builder.append("sign=");
                builder.append(sign);
            }
            
            String getUrl = url + builder.toString();
            Logger.d("sendRequest isGet url=" + getUrl);
            
            FairyHttpEngine engine = new FairyHttpEngine(getUrl, method);
            
            String headerData = buildHeaderData(context, gameUid, channelId, appId);
            Logger.d("sendRequest headerData=" + headerData);
            engine.addHeader("X-Client-Data", headerData);
            
            final String finalUrl = getUrl;
            engine.sendAsync(new ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    onSuccess(result);
                }
                
                // Helper called from onResult; it only forwards the body to the listener with
                // true.
                public void onSuccess(String result) {
                    if (onActivityDataListener != null) {
                        onActivityDataListener.onActivityData(true, result);
                    }
                }
                
                @Override
                public void onError(Throwable error) {
                    Logger.e("url=" + finalUrl + ", throwable=" + error.toString());
                    if (onActivityDataListener != null) {
                        onActivityDataListener.onActivityData(false, error.toString());
                    }
                }
            });
        } else {
            // POST sends every entry as a form field and adds sign last, after the signed
            // parameters.
            FairyHttpEngine engine = new FairyHttpEngine(url, method);
            
            for (Map.Entry<String, String> entry : params.entrySet()) {
                engine.addFormParam(entry.getKey(), entry.getValue());
            }
            
            if (!TextUtils.isEmpty(sign)) {
                engine.addFormParam("sign", sign);
            }
            
            String headerData = buildHeaderData(context, gameUid, channelId, appId);
            Logger.d("sendRequest headerData=" + headerData);
            engine.addHeader("X-Client-Data", headerData);
            
            final String finalUrl = url;
            engine.sendAsync(new ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    if (onActivityDataListener != null) {
                        onActivityDataListener.onActivityData(true, result);
                    }
                }
                
                @Override
                public void onError(Throwable error) {
                    Logger.e("url=" + finalUrl + ", throwable=" + error.toString());
                    if (onActivityDataListener != null) {
                        onActivityDataListener.onActivityData(false, error.toString());
                    }
                }
            });
        }
    }
    
    /**
     * 构建请求头数据
     */
    public static String buildHeaderData(Context context, String gameUid, String channelId, String appId) {
        // Starts from the provider's header object for the application context and adds fields to
        // it in place.
        JSONObject headerData = HttpHeaderProvider.getInstance().getHeader(
            context.getApplicationContext(), gameUid, channelId);
        
        try {
            headerData.put("appId", appId);
            
            GameUserInfoHolder gameUserInfoHolder = GameUserInfoHolder.getInstance();
            JSONObject gameUserInfo = gameUserInfoHolder.getGameUserInfo(context);
            // Without stored game user info, neither the identity fields nor deviceid are added;
            // each identity field is copied only when the info contains it.
            if (gameUserInfo != null) {
                Logger.d("getHeaderData gameUserInfo=" + gameUserInfo.toString());
                if (gameUserInfo.has("roleId")) {
                    headerData.put("roleId", gameUserInfo.get("roleId"));
                }
                if (gameUserInfo.has("uid")) {
                    headerData.put("uid", gameUserInfo.get("uid"));
                }
                if (gameUserInfo.has("serviceId")) {
                    headerData.put("serviceId", gameUserInfo.get("serviceId"));
                }
                headerData.put("deviceid", DeviceInfoUtils.getNdid(context));
                if (gameUserInfo.has("token")) {
                    headerData.put("token", gameUserInfo.get("token"));
                }
            }
            return headerData.toString();
        } catch (JSONException e) {
            Logger.e(e.toString());
            if (headerData != null) {
                return headerData.toString();
            }
        }
        return null;
    }
}
