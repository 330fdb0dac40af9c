/*
 * Copies a url and playback position from its own nested VodPlayerInfo, a different type from
 * models.VodPlayerInfo.
 */
package com.wellevia.activity.video.vod;

public class VodPlayerSnapshot {
    String url;
    int position;

    public VodPlayerSnapshot(VodPlayerInfo info) {
        this.url = info.url;
        this.position = info.position;
    }

    public static class VodPlayerInfo {
        String url;

        int position;
    }
}
