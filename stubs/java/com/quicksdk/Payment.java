// Stand-in for the QuickSDK host API (closed SDK): pay; the host gives the order its own id and
// hands it to the channel's pay adapter.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

public final class Payment {
    private static final Payment INSTANCE = new Payment();

    private Payment() {
    }

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        String sdkOrderId = "qk" + UUID.randomUUID().toString().replace("-", "");
        Adapters.pay().pay(activity, sdkOrderId, null, orderInfo, roleInfo);
    }
}
