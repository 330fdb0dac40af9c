/*
 * Callback for a pay check result: a code and a message.
 */
package com.dorrevik.antiaddiction;

public interface CheckPayCallback {
    void callback(int code, String msg);
}
