/*
 * Turns a game order and its role data into PayParams and hands them to RhPlatform.pay. pay stores
 * the channel order id and the OrderInfo in instance fields. payCanceled, paySuccessed and
 * payFailed(Throwable) read those fields when they report to the QuickSDK pay notifier, so they
 * expect pay to have stored an order first. Any exception while the request is being built or
 * submitted is reported to ExCollector and turned into a failure notice.
 */
package com.quicksdk.apiadapter.yueyou;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.dalsabex.PayParams;
import com.dalsabex.platform.RhPlatform;

public class PayAdapter implements IPayAdapter {
    /**
     * Copied from ActivityAdapter.channelTag when the singleton is first created.
     */
    private String logTag = ActivityAdapter.channelTag;
    /**
     * The first String argument of pay; when it is null or empty, getOrderId falls back to the
     * game's order id.
     */
    private String orderId;
    private OrderInfo orderInfo;

    public static PayAdapter getInstance() {
        return PayAdapter$AdapterHolder.instance;
    }

    @Override
    public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
    }

    /**
     * Builds the server callback address from a fixed base followed by the channel type and the
     * product code, with a slash between them.
     */
    public String getCallbackURL() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://callback.sdk.quicksdk.net/callback/");
        sb.append(AppConfig.getInstance().getChannelType());
        sb.append("/");
        sb.append(AppConfig.getInstance().getProductCode());
        return sb.toString();
    }

    public String getGoodsDes() {
        StringBuilder sb = new StringBuilder();
        String str = "";
        // A count of 1 adds nothing, so for goods named "Gem" a count of 1 gives "Gem" and a count
        // of 5 gives "5Gem".
        sb.append(this.orderInfo.getCount() == 1 ? str : Integer.valueOf(this.orderInfo.getCount()));
        sb.append(this.orderInfo.getGoodsName());
        return sb.toString();
    }

    public String getOrderId() {
        // TextUtils.isEmpty treats null and "" the same way, and either one selects the game's
        // cpOrderID.
        return TextUtils.isEmpty(this.orderId) ? this.orderInfo.getCpOrderID() : this.orderId;
    }

    @Override
    public String getPayParams() {
        return null;
    }

    @Override
    public void pay(Activity activity, String str, String str2, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        Log.d(this.logTag, "pay");
        // Checked before anything is stored, so orderInfo still holds any earlier order when this
        // failure is reported.
        if (orderInfo == null) {
            Log.e(this.logTag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        this.orderId = str;
        this.orderInfo = orderInfo;
        try {
            // Sets the role data that the CheckGameRoleInfo getters below read back.
            CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
            PayParams payParams = new PayParams();
            // Amount and price (yuan) are equal and count is fixed at 1, so the whole order is one
            // unit.
            payParams.setAmount(orderInfo.getAmount());
            payParams.setCount(1);
            payParams.setPrice((float) orderInfo.getAmount());
            // A balance that is not an integer, such as "" or "12.5", is logged and sent as 0.
            int coinNum = 0;
            try {
                coinNum = Integer.valueOf(CheckGameRoleInfo.getGameBalance()).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            payParams.setCoinNum(coinNum);
            payParams.setProductId(orderInfo.getGoodsID());
            payParams.setProductName(orderInfo.getGoodsName());
            payParams.setProductDesc(getGoodsDes());
            payParams.setRoleId(CheckGameRoleInfo.getGameRoleID());
            // The level falls back to 1 when the role level does not parse as an integer.
            int roleLevel = 1;
            try {
                roleLevel = Integer.valueOf(CheckGameRoleInfo.getGameRoleLevel()).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            payParams.setRoleLevel(roleLevel);
            payParams.setRoleName(CheckGameRoleInfo.getGameRoleName());
            payParams.setServerId(CheckGameRoleInfo.getServerID());
            payParams.setServerName(CheckGameRoleInfo.getServerName());
            payParams.setVip(CheckGameRoleInfo.getVipLevel());
            payParams.setCpOrderId(getOrderId());
            payParams.setExtension(getOrderId());
            RhPlatform.getInstance().pay(activity, payParams);
        } catch (Exception e) {
            // The exception is reported first and then passed to payFailed(Throwable).
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }
    }

    public void payCanceled() {
        Log.d(this.logTag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Takes the game's order id from the stored order, so pay must have stored one first.
            QuickSDK.getInstance().getPayNotifier().onCancel(this.orderInfo.getCpOrderID());
        }
    }

    public void payFailed(String str) {
        Log.e(this.logTag, "pay failed: " + str);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // no order may have been stored yet when pay() got a null order
            String cpOrderID = this.orderInfo == null ? "" : this.orderInfo.getCpOrderID();
            QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderID, str == null ? "" : str, "");
        }
    }

    public void payFailed(Throwable th) {
        Log.e(this.logTag, "pay failed");
        SdkAdapter.printThrowableInfo(th);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // th.getMessage() can be null, and it is passed through unchanged.
            QuickSDK.getInstance().getPayNotifier().onFailed(this.orderInfo.getCpOrderID(), th.getMessage(), "");
        }
    }

    public void paySuccessed() {
        Log.d(this.logTag, "pay success");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // Reports the stored channel id as it is, not getOrderId, together with the game's
            // order id and its extras.
            QuickSDK.getInstance().getPayNotifier().onSuccess(this.orderId, this.orderInfo.getCpOrderID(), this.orderInfo.getExtrasParams());
        }
    }
}
