/*
 * Sends signed requests through one Volley RequestQueue. sendRequest stamps the time, fills the
 * device fields, signs the body map with SignUtil and queues a FatigueRequest. Subclasses override
 * the signing and common-parameter steps. The queue exists only after initRequestQueue, which the
 * Context constructor calls and the no-argument constructor does not.
 */
package com.brimemex.fatigue.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.DeviceInfoUtil;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.SignUtil;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * @desc net downloader
 */
public class NetDownloader {
  protected RequestQueue requestQueue;
  private int timeoutMs = 10000;

  public NetDownloader() {
  }

  public NetDownloader(Context context) {
    initRequestQueue(context);
  }

  public NetDownloader initRequestQueue(Context context) {
    // Creates the queue once; later calls keep the existing one. If creation throws, the queue
    // stays null and the next call tries again.
    if (null == requestQueue) {
      FatigueLog.logDebug("FatiguePlatform", "NetDownloader do init");
      HurlStack httpStack = new HurlStack(null, (SSLSocketFactory)SSLSocketFactory.getDefault());
      try {
        // The application context keeps the queue from holding on to an Activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), httpStack);
      }
      catch (Exception | OutOfMemoryError e) {
        e.printStackTrace();
      }
    } else {
      FatigueLog.logDebug("FatiguePlatform", "NetDownloader has init");
    }
    return this;
  }

  public <T> void sendRequest(Context context, String url, RequestCommon requestCommon,
                              String url4sign, Class<T> responseClass,
                              Response.Listener<T> successListener, Response.ErrorListener errorListener)
  {
    // The timestamp and common fields are set before signing so that the signature covers them.
    requestCommon.setTimestamp(String.valueOf(System.currentTimeMillis()));
    addCommonParams(requestCommon, context);
    String sign = buildSignedUrl(requestCommon, url4sign);
    FatigueRequest<T> request = new FatigueRequest.RequestBuilder<T>()
      .setUrl(url)
      .setRequestBody(requestCommon)
      .setSign(sign)
      .setSuccessListener(successListener)
      .setErrorListener(errorListener)
      .setResponseClass(responseClass)
      .build();
    // One attempt only: zero retries with a 10-second timeout, so the backoff multiplier is never
    // applied.
    request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0f));
    requestQueue.add(request);
  }

  protected String buildSignedUrl(RequestCommon requestCommon, String url4sign) {
    Map<String, String> map = requestCommon.getMap();
    return SignUtil.sign(url4sign, map);
  }

  protected void addCommonParams(RequestCommon requestCommon, final Context context) {
    requestCommon.setPlatformId(1);
    String nid = DeviceInfoUtil.getDeviceUuid(context);
    requestCommon.setNdid(nid);
    // The same device UUID fills both ndid and udid.
    requestCommon.setUdid(nid);
    String device_name = Build.BRAND;
    // Falls back from brand to hardware name to "unknown", so the device name is never empty.
    if (TextUtils.isEmpty(device_name)) {
      device_name = Build.HARDWARE;
    }
    if (TextUtils.isEmpty(device_name)) {
      device_name = "unknown";
    }
    requestCommon.setDeviceName(device_name);
  }

  public void stopRequests() {
    if (null != requestQueue) {
      requestQueue.stop();
    }
  }

  public void startRequests() {
    if (null != requestQueue) {
      requestQueue.start();
    }
  }
}
