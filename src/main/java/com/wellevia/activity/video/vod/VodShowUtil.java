/*
 * Shows one full-screen VOD overlay at a time over an Activity, keeping the player, its view, the
 * caller's listener and a web view id in static fields. open checks its input, inflates and
 * attaches the layout, wires close, complete and error callbacks to the listener, and posts
 * playback to the SDK handler. reset tears all of that down and is called by both close and open.
 * close also drops the saved snapshot. Because the state is static, another open fails with -502
 * until reset clears the player.
 */
package com.wellevia.activity.video.vod;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.player.VodPlayerManager;
import com.wellevia.activity.player.common.PlayerCallback;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.VodCloseClickListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils2;

public class VodShowUtil {
    /**
     * Non-null from an open that found the player view until reset; open treats it as the
     * already-playing flag.
     */
    private static WMVodPlayer vodPlayer;
    private static View vodView;
    private static IVodShowListener showListener;

    private static String liveWebViewId = "";

    private static VodPlayerSnapshot snapshot;

    public static void close() {
        reset(true);
    }

    /**
     * Plays with an empty title, a fixed resolution label and no play list. Because this runs from
     * a posted task, it does nothing if reset ran first.
     */
    private static void startPlay(String url) {
        Logger.d("VodShowUtil startPlay url = " + url);
        if (vodPlayer != null) {
            VodPlayerManager.getInstance().play(vodPlayer, url, "", "超清", null);
        }
    }

    /**
     * Failures go to listener.onFail: -501 for a null activity or empty url, and -502 while a
     * player is open. If the inflater or the inflated view is null, it returns with no callback at
     * all.
     */
    public static void open(Activity activity, final String url, final IVodShowListener listener) {
        if (activity == null) {
            if (listener != null) {
                listener.onFail(-501, "Activity can't be null!");
            }
            Logger.e("Activity or config can't be null!");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail(-501, "url can't be null!");
            }
            Logger.e("url can't be null!");
            return;
        }
        if (vodPlayer != null) {
            if (listener != null) {
                listener.onFail(-502, "already playing video.");
            }
            Logger.e("already playing video.");
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Logger.d("openVodShowView layoutInflater.");
        if (layoutInflater != null) {
            View v = layoutInflater.inflate(ResourceUtils2.getLayoutId(activity, "wp_act_layout_video_vod"), null);
            if (v != null) {
                // reset(false) clears leftover state but keeps the snapshot, and must run before
                // the new view, player and listener are stored, since it nulls them.
                reset(false);
                vodView = v;
                vodPlayer = (WMVodPlayer) v.findViewById(ResourceUtils2.getId(activity, "vodPlayer"));
                showListener = listener;
                activity.addContentView(vodView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // If the layout has no vodPlayer view, the overlay stays attached but vodPlayer is
                // null. Nothing plays, and a later open is not refused.
                if (vodPlayer != null) {
                    vodPlayer.setWindow(activity.getWindow());
                    vodPlayer.setVodCloseClickListener(new VodCloseClickListener() {
                        @Override
                        public void onFullScreen() {

                        }

                        @Override
                        public void onExitFullScreen() {

                        }

                        @Override
                        public void close() {
                            // Must notify before calling close, because reset nulls showListener.
                            if (showListener != null) {
                                showListener.onFail(-508, "close button clicked.");
                            }
                            VodShowUtil.close();
                        }

                        @Override
                        public void onOrientationChange(boolean isLandscape) {

                        }
                    });
                    vodPlayer.setPlayerListener(new PlayerCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onPlay() {

                        }

                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onWaiting() {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onComplete() {
                            if (showListener != null) {
                                showListener.onComplete();
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            if (showListener != null) {
                                // Playback errors reuse -502, with the player's own message.
                                showListener.onFail(-502, msg);
                            }
                        }
                    });

                    // Playback starts on a later turn of the SDK handler rather than inside open.
                    SdkConfig.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            startPlay(url);
                        }
                    });
                }
            }
        }
        Logger.d("openVodShowView end.");
    }

    /**
     * Each step checks its own state, so it can run with nothing open. The view is removed and
     * nulled only while it still has a parent. stopAudio true also drops the snapshot, and open
     * passes false to keep it.
     */
    public static void reset(boolean stopAudio) {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
            vodPlayer.release();
            vodPlayer = null;
        }
        if (vodView != null && vodView.getParent() != null) {
            Logger.d("closeVodShowView. liveShowView = " + vodView);
            ((ViewGroup) vodView.getParent()).removeView(vodView);
            vodView = null;
        }
        showListener = null;
        Logger.d("closeLiveShowView mLiveWebViewId = " + liveWebViewId);
        // The bridge for liveWebViewId is closed on every reset, even when no overlay was open,
        // and the id is then emptied.
        WebViewBridgeManager.getInstance().close(liveWebViewId);
        liveWebViewId = "";
        if (stopAudio) {
            snapshot = null;
        }
        Logger.d("closeVodShowView end. VOD_SHOW_VIEW = " + vodView + ", VOD_SHOW_PLAYER = " + vodPlayer);
    }
}
