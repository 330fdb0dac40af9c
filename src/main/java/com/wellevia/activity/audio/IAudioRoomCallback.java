/*
 * Reports voice room events: entering the room, member changes by event and openId, member counts
 * split into all, acc and proxy users, the audio stream count, and disconnects with a code and
 * message.
 */
package com.wellevia.activity.audio;

public interface IAudioRoomCallback extends IAudioBaseCallback {
    void onEnterRoom();

    void onRoomMemberChange(int event, String openId);

    void onMemberCountChange(int allUser, int accUser, int proxyUser);

    void onAudioStreamsChange(int audioStreams);

    void onDisconnectRoom(int code, String msg);
}
