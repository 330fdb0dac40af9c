/*
 * Builds a one-shot JSON POST. The bean is serialized once in the constructor, and that same
 * string is both the body and, with the app key appended, the input of the signature header, so
 * the two always match. One Volley queue, created lazily, serves every request. Responses are
 * decoded with the charset from the headers and mapped to the response class; any decoding or
 * mapping error becomes a ParseError for the error listener.
 */
package com.brimemex.onesdk.onesdkcore.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.google.gson.Gson;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSON POST to the OneSDK server. The body is the request bean in JSON; the header
 * "X-OneSDK-Sign" is the lower-case hex MD5 of the body followed by the app key. The answer is
 * parsed into the response class with Gson.
 */
final class SignedJsonRequest<T> extends Request<T> {
    static final String SIGN_HEADER = "X-OneSDK-Sign";
    private static final Gson GSON = new Gson();
    /**
     * Shared by all senders; created on the first queue() call and then kept.
     */
    private static RequestQueue sQueue;

    private final String mBody;
    private final Class<T> mResponseClass;
    private final Response.Listener<T> mListener;

    SignedJsonRequest(String url, Object body, int timeoutMs, Class<T> responseClass,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mBody = GSON.toJson(body);
        mResponseClass = responseClass;
        mListener = listener;
        // Responses are never cached, so every call reaches the server.
        setShouldCache(false);
        // Zero retries with backoff multiplier 1: a timed-out POST is reported to the error
        // listener instead of being sent again.
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
        LogUtil.d("OneSDKNet", "POST " + url + " " + mBody);
    }

    /**
     * Synchronized so two first callers cannot create two queues; the queue keeps the application
     * context, not the given context.
     */
    static synchronized RequestQueue queue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return mBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The app key is read when Volley asks for headers, so it must already be set in
        // OneSDKCoreManager by then. Example: body {"a":1} and key K sign the MD5 of the text
        // {"a":1}K.
        headers.put(SIGN_HEADER, md5(mBody + OneSDKCoreManager.getInstance().getAppKey()));
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Falls back to UTF-8 when the response headers name no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            LogUtil.d("OneSDKNet", "response " + getUrl() + " " + json);
            return Response.success(GSON.fromJson(json, mResponseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros: a digest whose first byte is 0x0a still gives 32 hex
            // digits, where BigInteger's own toString(16) would give 31. Signum 1 keeps the number
            // non-negative.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected.
            throw new IllegalStateException(e);
        }
    }
}
