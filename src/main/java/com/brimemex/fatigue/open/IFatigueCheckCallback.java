/*
 * Heartbeat verdict: keep playing or stop, each with the current fatigue info.
 */
package com.brimemex.fatigue.open;

public interface IFatigueCheckCallback {
    void continueGame(FatigueManageBaseInfo info);

    void fobidGame(FatigueManageBaseInfo info);
}
