// Stand-in for the QuickSDK host API (closed SDK): the game's logout result listener.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
