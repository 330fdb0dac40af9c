/*
 * HTTP result as raw response text, or an error code and message.
 */
package com.dorrevik.antiaddiction.net;

public interface IHttpCallback {
    void onSuccess(String response);

    void onFailure(int errCode, String msg);
}
