/*
 * Routes bridge calls by function name. A lazily created singleton logs each call with its
 * parameter and forwards only AgreeUserTerm to the SDK extension's agreement call; any other name
 * is just logged.
 */
package com.brimemex.onefunction.open.bridge;

import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.onefunction.open.OneFunctionSDK;

public class ChannelBridgeAPIImpl {

    private static final String AGREE_USER_TERM = "AgreeUserTerm";

    /**
     * The holder class loads on the first getInstance call, giving one lazily built instance
     * without locking.
     */
    private static class InstanceHolder {
        public static final ChannelBridgeAPIImpl instance = new ChannelBridgeAPIImpl();
    }

    private ChannelBridgeAPIImpl() {
    }

    public static ChannelBridgeAPIImpl getInstance() {
        return ChannelBridgeAPIImpl.InstanceHolder.instance;
    }

    void commonCallFunction(String functionName, ChannelBridgeParam channelBridgeParam, IChannelBridgeListener... channelBridgeListeners) {
        FatigueLog.logDebug("", "ChannelBridgeAPIImpl function=" + functionName + " channelBridgeParam=" + (channelBridgeParam != null ? channelBridgeParam.toString() : null));
        // Calling equals on the constant keeps a null functionName from throwing.
        if (AGREE_USER_TERM.equals(functionName)){
            OneFunctionSDK.extensionAPI().agreeUserTerm();
        }
    }
}
