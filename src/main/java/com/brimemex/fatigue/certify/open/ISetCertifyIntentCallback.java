/*
 * Reports the outcome of setting the certify intent as a single code.
 */
package com.brimemex.fatigue.certify.open;

public interface ISetCertifyIntentCallback {
    void setCertifyIntent(int code);
}
