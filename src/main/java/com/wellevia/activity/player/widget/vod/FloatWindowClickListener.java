/*
 * Callbacks a floating playback window uses to query pause state, restore or close.
 */
package com.wellevia.activity.player.widget.vod;

public interface FloatWindowClickListener
{
    boolean isPaused();

    void onRestore();

    void close();
}
