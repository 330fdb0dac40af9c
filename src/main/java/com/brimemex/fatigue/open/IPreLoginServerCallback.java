/*
 * Pre-login fatigue info as the server returned it, plus the timer-close flag.
 */
package com.brimemex.fatigue.open;

public interface IPreLoginServerCallback {
    void getFatigueManageBaseInfo(FatigueManageBaseInfo info, boolean timerClose);
}
