/*
 * Holds the user count of a voice room, with a getter only.
 */
package com.wellevia.activity.bean.open;

/** Voice room state. */
public class GMEAudioRoomInfo {
    private int userNumber;

    public int getUserNumber() {
        return userNumber;
    }
}
