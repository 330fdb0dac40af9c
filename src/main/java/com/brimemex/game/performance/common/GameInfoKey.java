/*
 * Enumerates kinds of game metrics, such as frame rate, latency and resolution, each mapped to a
 * fixed string code that its getter returns.
 */
package com.brimemex.game.performance.common;

public enum GameInfoKey {
    MAIN_VER_CODE("1"),
    SCENE("2"),
    FPS("3"),
    FRAME_MISS("4"),
    MODEL_LEVEL("5"),
    EFFECT_LEVEL("6"),
    USERS_COUNT("7"),
    NET_LATENCY("8"),
    SINGLE_GAME_RESULT("9"),
    FPS_TARGET("11"),
    RESOLUTION("12"),
    THREAD_TID("14");

    private final String vivoKey;

    private GameInfoKey(String vivoKey) {
        this.vivoKey = vivoKey;
    }

    public String getVivoKey() {
        return this.vivoKey;
    }
}
