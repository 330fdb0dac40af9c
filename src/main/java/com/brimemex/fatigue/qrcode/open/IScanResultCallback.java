/*
 * Passes back what a scan read, as a type and a link.
 */
package com.brimemex.fatigue.qrcode.open;

public interface IScanResultCallback {
    void onScanResult(String type, String link);
}
