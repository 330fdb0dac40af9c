/*
 * Callback for a login check result: a code and a message.
 */
package com.dorrevik.antiaddiction;

public interface CheckLoginCallback {
    void callback(int code, String msg);
}
