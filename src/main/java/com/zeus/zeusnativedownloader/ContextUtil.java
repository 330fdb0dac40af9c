/*
 * Gives the downloader UnityPlayer's current activity, read fresh on every call.
 */
package com.zeus.zeusnativedownloader;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The downloader's context: the Unity game's activity.
 */
public class ContextUtil {
    public static Activity GetContext() {
        return UnityPlayer.currentActivity;
    }
}
