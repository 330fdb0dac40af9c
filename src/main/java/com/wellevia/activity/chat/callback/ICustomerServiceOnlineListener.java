/*
 * Gets one boolean per change: true for online, false for offline.
 */
package com.wellevia.activity.chat.callback;

/** The service staff went online or offline. */
public interface ICustomerServiceOnlineListener {
    void onStatus(boolean isOnline);
}
