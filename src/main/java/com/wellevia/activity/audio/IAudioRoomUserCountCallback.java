/*
 * On success, hands back the voice room's user count as a single int.
 */
package com.wellevia.activity.audio;

public interface IAudioRoomUserCountCallback extends IAudioBaseCallback {
    void onSuccess(int userNumber);
}
