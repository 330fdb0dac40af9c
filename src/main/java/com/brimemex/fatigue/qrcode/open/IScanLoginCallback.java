/*
 * Tells whether a scan login succeeded, as a single boolean.
 */
package com.brimemex.fatigue.qrcode.open;

public interface IScanLoginCallback {
    void iScanLoginCallback(boolean success);
}
