/*
 * onSuccess carries no data; onFail gives a code and a message.
 */
package com.wellevia.activity.chat.callback;

/** A message was handed to the IM SDK, or could not be. */
public interface ICustomerServiceSendMsgCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
