// Stand-in for the QuickSDK host API (closed SDK): what the host calls on a channel's pay adapter.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

    String getPayParams();

    void pay(Activity activity, String sdkOrderId, String payParams, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
}
