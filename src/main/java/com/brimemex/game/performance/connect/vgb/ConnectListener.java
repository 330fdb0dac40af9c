/*
 * VgbClient.connect calls onSucceed or onFailed after each connection attempt.
 */
package com.brimemex.game.performance.connect.vgb;

public interface ConnectListener {
    void onSucceed();
    void onFailed();
}
