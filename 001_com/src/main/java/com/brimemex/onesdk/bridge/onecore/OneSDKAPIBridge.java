package com.brimemex.onesdk.bridge.onecore;

import com.brimemex.onesdk.bridge.manager.InternalCache;
import com.brimemex.onesdk.bridge.manager.SyncInitManager;
import com.brimemex.onesdk.bridge.utils.OneBridgeLog;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.unity3d.player.UnityPlayer;

/**
 * The OneSDK API as Unity calls it. Results go back to the Unity object that Unity named at init,
 * as UnitySendMessage(object, method, message).
 */
public final class OneSDKAPIBridge {
    private static final OneSDKAPIBridge INSTANCE = new OneSDKAPIBridge();

    private OneSDKAPIBridge() {
    }

    public static OneSDKAPIBridge getInstance() {
        return INSTANCE;
    }

    public static void sendMsgToUnity(String method, String msg) {
        OneBridgeLog.d("sendMsgToUnity " + method + "(" + msg + ")");
        UnityPlayer.UnitySendMessage(InternalCache.getInstance().getObjectName(), method, msg == null ? "" : msg);
    }

    /**
     * Unity's init: names the receiving object and gets the init result (OnInitSucceed or
     * OnInitFailed), now if the SDK has finished init, else when it does. The activity starts
     * the SDK's init itself.
     */
    public void onesdkInit(String objectName) {
        InternalCache.getInstance().setObjectName(objectName);
        SyncInitManager.getInstance().syncInit(new IOneSDKAPICallback.IInitCallback() {
            @Override
            public void onInitSucceed() {
                sendMsgToUnity("OnInitSucceed", "");
            }

            @Override
            public void onInitFailed(String msg) {
                sendMsgToUnity("OnInitFailed", msg);
            }
        });
    }

    public int onesdkGetChannelId() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId();
    }
}
