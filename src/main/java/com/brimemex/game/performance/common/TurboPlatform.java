/*
 * Enum with a single platform constant and no fields or behavior.
 */
package com.brimemex.game.performance.common;

public enum TurboPlatform {
    VIVO;

    private TurboPlatform() {
    }
}
