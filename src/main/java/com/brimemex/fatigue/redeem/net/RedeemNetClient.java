/*
 * Builds and queues signed network requests for the redeem flow through one shared instance.
 * sendRequest stamps the RequestCommon with the current time and fills its OS and device fields
 * through addCommonParams. It then signs the payload with buildSignedUrl and hands body, sign,
 * response class and listeners to a FatigueRequest. Each request gets a single ten-second attempt
 * on the requestQueue inherited from NetDownloader. The request classes in this package obtain
 * this instance through initRequestQueue before anything is sent.
 */
package com.brimemex.fatigue.redeem.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.brimemex.fatigue.bean.Device;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.net.FatigueRequest;
import com.brimemex.fatigue.net.NetDownloader;
import com.brimemex.fatigue.util.DeviceInfoUtil;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.SignUtil;

public class RedeemNetClient extends NetDownloader {

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private RedeemNetClient() {
    }

    public static RedeemNetClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public <T> void sendRequest(Context context, String url, RequestCommon common, String urlWithParams,
            Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {

        // The timestamp and common fields are written before signing, so they are already in
        // common when buildSignedUrl reads common.getMap().
        common.setTimestamp(String.valueOf(System.currentTimeMillis()));
        addCommonParams(common, context);

        String sign = buildSignedUrl(common, urlWithParams);

        FatigueRequest<T> request = new FatigueRequest.RequestBuilder<T>()
                .setUrl(url)
                .setRequestBody(common)
                .setSign(sign)
                .setSuccessListener(listener)
                .setErrorListener(errorListener)
                .setResponseClass(clazz)
                .build();
        // With zero retries the backoff multiplier has no effect: the request gets one attempt
        // that fails after 10000 ms.
        int timeoutMs = 10 * 1000;
        int maxRetries = 0; // Retry Count
        float backoffMultiplier = 1f;
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier);
        request.setRetryPolicy(retryPolicy);

        requestQueue.start();

        requestQueue.add(request);
    }

    @Override
    protected String buildSignedUrl(RequestCommon common, String sign) {
        return SignUtil.sign(sign, common.getMap());
    }

    @Override
    protected void addCommonParams(RequestCommon common, Context context) {
        common.setOs(2);
        String deviceUuid = DeviceInfoUtil.getDeviceUuid(context);
        Device deviceBean = new Device();
        // Every setter runs inside one try, so an exception from any DeviceInfoUtil call leaves
        // the later fields unset, while the partly filled Device is still serialized below.
        try {
            deviceBean.setDeviceId(deviceUuid);
            deviceBean.setDeviceModel(DeviceInfoUtil.getModel());
            deviceBean.setDeviceSys(DeviceInfoUtil.getOsVersion());
            // NDID carries the same UUID as the device ID.
            deviceBean.setNdid(deviceUuid);
            deviceBean.setUdid(DeviceInfoUtil.getDeviceDfgaUdid(context));
            deviceBean.setIdfa(DeviceInfoUtil.getDeviceMiitOaid(context));
            deviceBean.setDeviceType(DeviceInfoUtil.getModelName());
            // Joined as name-code: for example, name 1.4.0 and code 14 give 1.4.0-14.
            deviceBean.setAppVersion(
                    DeviceInfoUtil.getAppVersionName(context) + "-" + DeviceInfoUtil.getAppVersionCode(
                            context));
            deviceBean.setSdkVersion("5.139.0");
            deviceBean.setPackageName(context.getPackageName());
        } catch (Exception e) {
            FatigueLog.logDebug("FatiguePlatform", "[Net] e=" + e.getMessage());
        }
        String deviceJson = JsonUtil2.toJsonExposed(deviceBean, Device.class);
        FatigueLog.logDebug("FatiguePlatform", "[Net] deiceJson=" + deviceJson);
        common.setDevice(deviceJson);
    }

    /**
     * Holder class: the JVM initializes it on the first getInstance call, which creates the
     * instance lazily and thread-safely without locking.
     */
    private static class SingletonHolder {

        public static final RedeemNetClient INSTANCE = new RedeemNetClient();
    }

}
