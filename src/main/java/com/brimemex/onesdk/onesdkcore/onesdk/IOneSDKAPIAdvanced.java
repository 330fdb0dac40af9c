/*
 * Lets the game ask whether the loaded channel offers a function by name and call it with named
 * arguments, with results coming back through the listeners.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;

/**
 * Channel id and the channel's own functions, called by name.
 */
public interface IOneSDKAPIAdvanced {

    int onesdkGetChannelId();

    boolean onesdkCommonIsSupportFunction(String functionName);

    void onesdkCommonCallFunction(String functionName, OneSDKParam param, IOneSDKListener... listeners);
}
