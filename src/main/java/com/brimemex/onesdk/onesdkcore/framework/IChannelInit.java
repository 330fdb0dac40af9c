/*
 * Callback given to onInitImpl, through which the channel reports success or a failure message.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The channel's init result.
 */
public interface IChannelInit {
    void onChannelInitSucceed();

    void onChannelInitFail(String message);
}
