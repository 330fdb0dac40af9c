// Stand-in for the QuickSDK host API (closed SDK): the game's exit result listener.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
