/*
 * Forwards the result of the platform login step to an IChannelLogin callback, logging both
 * outcomes. On success it also schedules an upload of the channel user info for the current
 * account five seconds later on the main thread.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;

class ChannelLoginListener implements IOneSDKChannelLogin {
    private static final String TAG = "OneSDKChannel";

    final OneSDKChannel channel;
    final IChannelLogin iChannelLogin;

    ChannelLoginListener(OneSDKChannel channel, IChannelLogin iChannelLogin) {
        this.channel = channel;
        this.iChannelLogin = iChannelLogin;
    }

    @Override
    public void onOneSDKChannelLoginSucceed(String extraOne) {
        Log.i(TAG, "onOneSDKLoginSucceed: extraOne :" + extraOne);
        iChannelLogin.onOneSDKLoginSucceed();

        // upload the channel user info on the main thread after a delay
        String gameUid = OneSDKDevFacade.INSTANCE.getAccount().getUserId();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                channel.onesdkUploadChannelUserInfo(gameUid);
            }
        }, 5000L);
    }

    @Override
    public void onOneSDKChannelLoginFailed(int errorCode, String msg) {
        Log.i(TAG, "onOneSDKChannelLoginFailed errorCode:" + errorCode + "\n msg:" + msg);
        iChannelLogin.onOneSDKLoginFail(errorCode, msg);
    }
}
