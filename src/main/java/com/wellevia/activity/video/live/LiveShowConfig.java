/*
 * An immutable pair of stream URL and screen percent, set once in the constructor and only read
 * afterwards.
 */
package com.wellevia.activity.video.live;

/**
 * Live-show overlay settings handed in by the game: the stream URL and the player's share of the
 * screen in percent.
 */
public class LiveShowConfig {
    private final String liveUrl;
    private final int normalScreenPercent;

    public LiveShowConfig(String liveUrl, int normalScreenPercent) {
        this.liveUrl = liveUrl;
        this.normalScreenPercent = normalScreenPercent;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getNormalScreenPercent() {
        return normalScreenPercent;
    }
}
