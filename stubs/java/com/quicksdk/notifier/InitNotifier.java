// Stand-in for the QuickSDK host API (closed SDK): the game's init result listener.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
