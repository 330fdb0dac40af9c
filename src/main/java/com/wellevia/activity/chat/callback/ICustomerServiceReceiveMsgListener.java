/*
 * The message type is left generic, so whoever implements the listener fixes what T is.
 */
package com.wellevia.activity.chat.callback;

/** A customer-service message arrived (type 0) or the unread count was cleared (type 1). */
public interface ICustomerServiceReceiveMsgListener<T> {
    void onReceiveMsg(int type, int unreadCount, T message);
}
