/*
 * CD-key check outcome; pass and fail each receive a code and a message.
 */
package com.brimemex.fatigue.cdkey.open;

public interface IOpenCdkeyCetifyCallback {
    void cdkeyPass(int code, String msg);

    void cdkeyFail(int code, String msg);
}
