/*
 * Only close must be implemented; every other callback defaults to a no-op. Because the default
 * onBackClick calls onPlayInBackground, overriding onPlayInBackground also changes back unless
 * onBackClick is overridden too.
 */
package com.wellevia.activity.player.widget.vod;

/**
 * Close, back, full-screen and float-window taps of the VOD player. The back button sends the
 * player to the background.
 */
public interface VodCloseClickListener {
    void close();

    default void onFullScreen() {
    }

    default void onExitFullScreen() {
    }

    default void onOrientationChange(boolean isLandscape) {
    }

    default void onFloatWindowChanged(boolean isFloat) {
    }

    default void onPlayInBackground() {
    }

    default void onBackClick() {
        onPlayInBackground();
    }
}
