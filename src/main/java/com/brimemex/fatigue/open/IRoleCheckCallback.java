/*
 * Role check verdict with no payload; the receiver fetches any info it needs itself.
 */
package com.brimemex.fatigue.open;

public interface IRoleCheckCallback {
    void continueGame();

    void fobidGame();
}
