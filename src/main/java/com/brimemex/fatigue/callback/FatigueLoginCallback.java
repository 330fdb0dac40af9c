/*
 * Pass-or-reject verdict on a login, each with the fatigue info and the timer-close flag.
 */
package com.brimemex.fatigue.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

public interface FatigueLoginCallback {
    void onPass(FatigueManageBaseInfo info, boolean timerClose);

    void onReject(FatigueManageBaseInfo info, boolean timerClose);
}
