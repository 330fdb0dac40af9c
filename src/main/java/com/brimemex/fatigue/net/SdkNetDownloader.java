/*
 * A process-wide singleton variant of NetDownloader that sets the time in field T, signs with
 * NewSignUtil, and packs device details and a subchannel id into two JSON strings instead of flat
 * fields. The holder class creates the instance lazily on the first getInstance call. The private
 * constructor creates no queue, so initRequestQueue must be called before sendRequest.
 */
package com.brimemex.fatigue.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.brimemex.fatigue.bean.Device;
import com.brimemex.fatigue.bean.ExtraJson;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.DeviceInfoUtil;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.NewSignUtil;
import com.brimemex.fatigue.util.OneUtil;

import java.util.Map;

/**
 * @desc sdk net downloader
 */
public class SdkNetDownloader extends NetDownloader{
  private SdkNetDownloader() {
  }

  public static SdkNetDownloader getInstance() {
    return SdkNetDownloader.InstanceHolder.INSTANCE;
  }

  @Override
  public <T> void sendRequest(Context context, String url, RequestCommon requestCommon,
                              String url4sign, Class<T> responseClass,
                              Response.Listener<T> successListener, Response.ErrorListener errorListener)
  {
    String timestamp = String.valueOf(System.currentTimeMillis());
    // Uses setT rather than setTimestamp, and sets it before signing so that the signature
    // includes it.
    requestCommon.setT(timestamp);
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
    request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
    // RequestQueue.start stops any running dispatchers and starts new ones, so each send restarts
    // the queue, including after stopRequests.
    requestQueue.start();
    requestQueue.add(request);
  }

  @Override
  protected String buildSignedUrl(RequestCommon requestCommon, String url4sign) {
    Map<String, String> map = requestCommon.getMap();
    return NewSignUtil.sign(url4sign, map);
  }

  @Override
  protected void addCommonParams(RequestCommon requestCommon, final Context context) {
    // Does not call the parent, so the flat ndid, udid and device name are never set here; those
    // values go into the device JSON instead.
    requestCommon.setPlatformId(1);
    ExtraJson extraJson = new ExtraJson();
    extraJson.setSubchannelId(String.valueOf(OneUtil.getSubChannelId()));
    String extra = JsonUtil2.toJsonExposed(extraJson, ExtraJson.class);
    FatigueLog.logDebug("FatiguePlatform", "[Net] addParams extra="+extra);
    requestCommon.setExtraJson(extra);

//    device params
    //添加设备相关参数
    String nid = DeviceInfoUtil.getDeviceUuid(context);
    Device device = new Device();
    // A failure stops filling at that field, and the device is still serialized with whatever was
    // set before it.
    try {
      device.setDeviceId(nid);
      device.setDeviceModel(DeviceInfoUtil.getModel());
      device.setDeviceSys(DeviceInfoUtil.getOsVersion());
      device.setNdid(nid);
      // Unlike the parent, udid comes from a separate lookup rather than the device UUID.
      device.setUdid(DeviceInfoUtil.getDeviceDfgaUdid(context));
      device.setIdfa(DeviceInfoUtil.getDeviceMiitOaid(context));
      device.setDeviceType(DeviceInfoUtil.getModelName());
      device.setAppVersion(DeviceInfoUtil.getAppVersionName(context) + "-" + DeviceInfoUtil.getAppVersionCode(context));
      device.setSdkVersion("5.139.0");
      device.setPackageName(context.getPackageName());
    } catch (Exception e1) {
      FatigueLog.logDebug("FatiguePlatform", "[Net] device e="+e1.getMessage());
    }

    String deviceJson = JsonUtil2.toJsonExposed(device, Device.class);
    FatigueLog.logDebug("FatiguePlatform", "[Net] addParams deiceJson="+deviceJson);
    requestCommon.setDevice(deviceJson);
  }

  private static class InstanceHolder {
    public static final SdkNetDownloader INSTANCE = new SdkNetDownloader();
  }
}
