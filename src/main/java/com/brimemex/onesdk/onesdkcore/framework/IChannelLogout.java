/*
 * Callback given to onLogoutImpl, with success or a failure message.
 */
package com.brimemex.onesdk.onesdkcore.framework;

/**
 * The channel's logout result.
 */
public interface IChannelLogout {
    void onChannelLogoutSucceed();

    void onChannelLogoutFail(String msg);
}
