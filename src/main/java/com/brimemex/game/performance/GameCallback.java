/*
 * One method taking a JSON string; parsing it is the receiver's job.
 */
package com.brimemex.game.performance;

/**
 * Receives the platform's messages to the game as JSON, e.g. {"temp":41,"limit":2}.
 */
public interface GameCallback {
    void onCallback(String json);
}
