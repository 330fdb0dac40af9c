/*
 * Holds integer status codes; INIT_UNSUPPORTED is the only one declared.
 */
package com.brimemex.game.performance.common;

public class StatusCode {
    public static final int INIT_UNSUPPORTED = 10001;
}
