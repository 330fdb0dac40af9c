/*
 * Outcome of exchanging an activation code: success, or failure with a code and a message.
 */
package com.brimemex.fatigue.cdkey.open;

public interface IExchangeActCodeCallback {
    void onExchangeSuccess();

    void onExchangeFail(int code, String msg);
}
