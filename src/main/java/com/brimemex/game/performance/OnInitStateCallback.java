/*
 * Success has no payload; failure carries an InitResult with a code and text.
 */
package com.brimemex.game.performance;

import com.brimemex.game.performance.bean.InitResult;

/**
 * Result of PerformanceSDK.init.
 */
public interface OnInitStateCallback {
    void onSucceed();

    void onFailed(InitResult result);
}
