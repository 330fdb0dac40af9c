/*
 * A Volley request (through RequestPro) that posts form parameters and turns the JSON response
 * body into an instance of a caller-given class with Gson. RequestBuilder is the only way to build
 * one, because the constructor is private. build() checks that every field is set and adds the
 * signature to the body parameters. Response parsing logs the body and a network delay, maps an
 * empty body to an error with an empty message, and wraps any decoding failure in ParseError.
 */
package com.brimemex.fatigue.net;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.plus.RequestPro;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.FatigueLog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc fatigue request
 */
public class FatigueRequest<T> extends RequestPro<T> {

  /**
   * Gson target type, fixed at build time from RequestBuilder.setResponseClass.
   */
  private Class<T> responseClass;

  private FatigueRequest(int method,
                         String url,
                         Map<String, String> params,
                         Response.Listener<T> successListener,
                         Response.ErrorListener errorListener,
                         Class<T> responseClass)
  {
    super(method, url, params, successListener, errorListener);
    this.responseClass = responseClass;
  }

  @Override
  protected VolleyError parseNetworkError(VolleyError volleyError) {
    // Only a message that is exactly the empty string is replaced with a message-less VolleyError;
    // null and other messages go to the superclass unchanged.
    if (volleyError.getMessage() != null && "".equals(volleyError.getMessage())) {
      return new VolleyError();
    }
    return super.parseNetworkError(volleyError);
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    try {
      // The charset comes from the Content-Type header, defaulting to UTF-8 when none is given.
      String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
      // Runs before the empty check, so the delay is logged even for an empty body.
      uploadNetStatus(response);

      FatigueLog.logDebug("FatiguePlatform", "[Net] parseNetworkResponse jsonString="+jsonString);
      if (TextUtils.isEmpty(jsonString)) {
        return Response.error(new VolleyError(""));
      }
      return Response.success(new Gson().fromJson(jsonString, responseClass),
        HttpHeaderParser.parseCacheHeaders(response));
    } catch (Exception e) {
      return Response.error(new ParseError(e));
    }
  }

  private void uploadNetStatus(NetworkResponse mResponse) {
    // Only logs; its own exceptions are caught, so a bad header value cannot affect parsing.
    try {
      long delay = 0;

      long mT2 = 0;
      long mT3 = System.currentTimeMillis();
      if (mResponse.headers != null) {
        // Both timestamps are read from headers; for example, sent 1000 and received 1250 give a
        // logged delay of 250 ms.
        if (mResponse.headers.containsKey("X-Android-Sent-Millis") && mResponse.headers.containsKey("X-Android-Received-Millis"))
        {
          String T3 = mResponse.headers.get("X-Android-Received-Millis");
          String T2 = mResponse.headers.get("X-Android-Sent-Millis");
          if (T3 != null && T2 != null) {
            mT3 = Long.parseLong(T3);
            mT2 = Long.parseLong(T2);
          }
        }
      }
      delay = mT3 - mT2;
      FatigueLog.logDebug("FatiguePlatform", "[Net] uploadNetStatus netDelay="+(int)(delay));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static class RequestBuilder<T > {
    private RequestData<T> requestData;
    public RequestBuilder() {
      requestData = new RequestData<>();
    }

    public RequestBuilder<T> setResponseClass(Class<T> responseClass) {
      requestData.responseClass = responseClass;
      return this;
    }

    public RequestBuilder<T> setUrl(String url) {
      requestData.url = url;
      return this;
    }

    public RequestBuilder<T> setSign(String sign) {
      requestData.sign = sign;
      return this;
    }

    public RequestBuilder<T> setSuccessListener(Response.Listener<T> successListener) {
      requestData.successListener = successListener;
      return this;
    }

    public RequestBuilder<T> setErrorListener(Response.ErrorListener errorListener) {
      requestData.errorListener = errorListener;
      return this;
    }

    public RequestBuilder<T> setRequestBody(RequestCommon requestCommon) {
      requestData.requestBody = requestCommon;
      return this;
    }

    /**
     * Throws IllegalArgumentException for the first missing field in this order; an empty url or
     * sign counts as missing.
     */
    public FatigueRequest<T> build() {
      if (TextUtils.isEmpty(requestData.url)) {
        throw new IllegalArgumentException("url not set");
      }
      if (TextUtils.isEmpty(requestData.sign)) {
        throw new IllegalArgumentException("sign not set");
      }
      if (null==requestData.successListener) {
        throw new IllegalArgumentException("successListener not set");
      }
      if (null==requestData.errorListener) {
        throw new IllegalArgumentException("errorListener not set");
      }
      if (null==requestData.responseClass) {
        throw new IllegalArgumentException("responseClass not set");
      }
      if (null==requestData.requestBody) {
        throw new IllegalArgumentException("requestBody not set");
      }
      Map<String, String> params = new HashMap<>(11);
      params.putAll(requestData.requestBody.getMap());
      // Added after the body map, so a "sign" key inside the body map is overwritten.
      params.put("sign", requestData.sign);
      return new FatigueRequest<>(requestData.method, requestData.url, params,
        requestData.successListener, requestData.errorListener, requestData.responseClass);
    }
  }

  private static class RequestData<T> {
    private Class<T>               responseClass;
    /**
     * Always POST, since RequestBuilder has no setter for the method.
     */
    private int method = Method.POST;

    private String url;
    private String sign;

    private Response.Listener<T> successListener;
    private Response.ErrorListener errorListener;

    private RequestCommon requestBody;
  }
}
