/*
 * Server request that registers an order before the channel payment. The base request gets the pay
 * order URL and a value from the local config, buildRequest fills the body from the logged-in
 * user, the pay scheme version and the channel's order values, and the three result hooks report
 * to the channel pay callback. Only a zero response code records the server order id on the shared
 * order info.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.bean.RequestCommon;
import com.brimemex.onesdk.onesdkcore.bean.RequestPayOrder;
import com.brimemex.onesdk.onesdkcore.bean.ResponsePayOrder;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

/**
 * Registers the game's order with the OneSDK server. On success the OneSDK order id is kept for
 * the channel pay and handed on with the channel data; -10 is a network error, -1000 no network.
 */
public class ChannelPayRequest extends BaseRequest<ResponsePayOrder> {

    private final OneSDKOrderParams orderParams;
    private final BaseOrderParams channelParams;
    private final IOneSDKChannelPay channelPay;

    public ChannelPayRequest(Activity activity, OneSDKOrderParams orderParams, BaseOrderParams channelParams,
                             IOneSDKChannelPay channelPay) {
        super(activity, DownloadParams.getPayOrderUrl(), ResponsePayOrder.class,
                OneSDKLocalConfig.getInstance().CORE_NET_REQUEST);
        this.orderParams = orderParams;
        this.channelParams = channelParams;
        this.channelPay = channelPay;
    }

    @Override
    protected void onError(VolleyError error) {
        // All Volley failures share code -10, with the error's text as the message.
        channelPay.onOneSDKPayOrderFailed(-10, String.valueOf(error));
    }

    @Override
    protected void onSuccess(ResponsePayOrder response) {
        if (response.getCode() == 0) {
            // Stored before the callback, so channel code reading the shared order info inside
            // onOneSDKPayOrderSucceed already sees the new id.
            OneSDKCoreManager.getInstance().getOrderInfo().setOrderId(response.getOrderId());
            channelPay.onOneSDKPayOrderSucceed(response.getChData(), response.getOrderId());
        } else {
            // Nonzero server codes pass through unchanged, next to the local codes -10 and -1000.
            channelPay.onOneSDKPayOrderFailed(response.getCode(), response.getMsg());
        }
    }

    @Override
    protected void onNetworkError(String errorText) {
        channelPay.onOneSDKPayOrderFailed(-1000, errorText);
    }

    @Override
    public RequestCommon buildRequest() {
        RequestPayOrder request = new RequestPayOrder();
        request.setUid(OneSDKCoreManager.getInstance().getUserId());
        request.setToken(OneSDKCoreManager.getInstance().getToken());
        // Order fields come from the channel params, so a channel can change them before they are
        // sent.
        request.setOrderNum(channelParams.getOrderNum());
        request.setPrice(channelParams.getPrice());
        request.setServerId(channelParams.getServerId());
        request.setProductId(channelParams.getProductId());
        request.setProductName(channelParams.getProductName());
        request.setExtraGame(channelParams.getExtraGame());
        request.setVersion(OneSDKCoreManager.getInstance().getPaySchemeVersion());
        // getExtraParams builds the channel's extras now, at body build time, from a fresh map.
        request.setExtraJson(channelParams.getExtraParams());
        return request;
    }
}
