/*
 * Enumerates game phases, from default through start, update, login and scene loading and home to
 * active play, each with a fixed string code.
 */
package com.brimemex.game.performance.common;

public enum  GameScene {
    DEFAULT("0"),
    GAME_START("1"),
    GAME_UPDATE("2"),
    GAME_LOGIN_LOADING("3"),
    GAME_HOME("4"),
    GAME_SCENE_LOADING("5"),
    GAME_SCENE_LOADED_WAITING("6"),
    GAMING("7");

    private final String vivoScene;

    private GameScene(String vivoScene) {
        this.vivoScene = vivoScene;
    }

    public String getVivoScene() {
        return this.vivoScene;
    }
}
