/*
 * Outcomes of a fatigue info request; success and failure carry the timer-close flag, but onError
 * does not.
 */
package com.brimemex.fatigue.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

public interface FatigueInfoCallback {
    void onSuccess(FatigueManageBaseInfo info, boolean timerClose);

    void onFailure(int code, String msg, boolean timerClose);

    void onError(int code, String msg);
}
