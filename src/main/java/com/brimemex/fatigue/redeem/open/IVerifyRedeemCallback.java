/*
 * Redeem verification result as a success flag and a message.
 */
package com.brimemex.fatigue.redeem.open;

public interface IVerifyRedeemCallback {
    void verifyRedeem(boolean success, String msg);
}
