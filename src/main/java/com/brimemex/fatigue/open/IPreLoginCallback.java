/*
 * Hands over the fatigue info obtained before the role logs in.
 */
package com.brimemex.fatigue.open;

public interface IPreLoginCallback {
    void getFatigueManageBaseInfo(FatigueManageBaseInfo info);
}
