/*
 * Immutable code and message pair; toString is its only view, giving for example
 * InitResult{code=3, msg=timeout}.
 */
package com.brimemex.game.performance.bean;

/**
 * Why init failed: a StatusCode and its text.
 */
public class InitResult {
    private final int code;
    private final String msg;

    public InitResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "InitResult{code=" + code + ", msg=" + msg + "}";
    }
}
