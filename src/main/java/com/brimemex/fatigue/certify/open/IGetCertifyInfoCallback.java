/*
 * Gives the real-name status as an int, together with a description.
 */
package com.brimemex.fatigue.certify.open;

public interface IGetCertifyInfoCallback {
    void getCertifyInfo(int isRealUser, String desc);
}
