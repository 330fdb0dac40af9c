/*
 * Success or failure, with no details either way.
 */
package com.brimemex.game.performance.adjuster;

/**
 * Result of an adjuster's connection to its platform.
 */
public interface InitCallback {
    void onSucceed();

    void onFailed();
}
