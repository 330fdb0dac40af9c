/*
 * Reports per-member mic levels by openId, and separately a maximum level together with its
 * openId.
 */
package com.wellevia.activity.audio;

public interface IAudioUserMicVolumeListener {
    void onMemberVolume(String openId, int level);

    void maxVolume(String openId, int level);
}
