/*
 * Keeps the single live-stream player that a web page asks for, and runs the page's commands
 * against it. createPlayer builds a WMLivePlayer from a VideoConfig, converting dip values to
 * pixels, and hands it to the WebActivityDelegate. If the delegate accepts it, the time-based id,
 * a weak reference to the player and the config are stored, and the id is returned through the
 * JsCallback. Every later command first checks its id against the stored one and then reaches the
 * player only through the weak reference, so nothing happens once the player is collected or
 * released.
 */
package com.wellevia.activity.video.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.models.LiveCommand;
import com.wellevia.activity.models.VideoConfig;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLiveManager {

    private ActivityLiveManager() {}

    /**
     * The holder class is initialized by the JVM on the first getInstance call, so the singleton
     * is built lazily and only once.
     */
    private abstract static class InstanceHolder {
        static ActivityLiveManager instance = new ActivityLiveManager();
    }

    public static ActivityLiveManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Starts empty and changes only when the delegate accepts a player, so id-checked commands
     * sent before that never match a real id.
     */
    private String playerId = "";
    /**
     * A weak reference, so this manager never keeps the view alive; every reader handles a null
     * result by doing nothing.
     */
    private WeakReference playerRef = null;
    private VideoConfig liveConfig = null;

    public void createPlayer(WebActivityDelegate delegate, VideoConfig config, JsCallback callback) {

        Activity activity = delegate.getCurrentActivity();

        WMLivePlayer player = new WMLivePlayer(activity);

        // The reference is set before the delegate accepts the player, so resumePlayer,
        // pauseIfPlaying, changePlayAddress and setPlayerBackgroundBlack, which skip the id check,
        // can already reach it.
        playerRef = new WeakReference(player);

        // The id is the current time in milliseconds; the forwarder is built with the same value,
        // so player events carry the id the page receives.
        String playerId = String.valueOf(System.currentTimeMillis());

        PlayerController.PlayerEventForwarder forwarder = new PlayerController.PlayerEventForwarder(playerId);
        player.setPlayerListener(forwarder);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScreenManager.getInstance().dipToPx(activity, config.width),
                ScreenManager.getInstance().dipToPx(activity, config.height)
        );

        params.leftMargin = ScreenManager.getInstance().dipToPx(activity, config.x);
        params.topMargin = ScreenManager.getInstance().dipToPx(activity, config.y);

        // Id and config are stored only on success; on failure the previous id stays, and the page
        // gets code -8 with no playerId.
        if (delegate.setLivePlayer(player, config,  params)) {
            playerRef = new WeakReference(player);
            this.playerId = playerId;
            liveConfig = config;
            // create success
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("code", 0);
                dataJson.put("message", "成功");

                // 成功用result
                JSONObject resultJson = new JSONObject();
                resultJson.put("playerId", this.playerId);

                // result is put as a JSON string rather than a nested object, so the page must
                // parse it again to read playerId.
                dataJson.put("result", resultJson.toString());
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }

            if (null != callback) {
                callback.onCallback(dataJson.toString());
            }

        } else {
            JSONObject dataJson2 = new JSONObject();
            try {
                dataJson2.put("code", -8 );
                dataJson2.put("message", "失败");
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }

            if (null != callback) {
                callback.onCallback(dataJson2.toString());
            }
        }

    }

    public void handleCommand(LiveCommand liveCommand) {
        // A command for any other id is dropped; actions not matched below are ignored without a
        // reply.
        if (!TextUtils.equals(playerId, liveCommand.playerId)) {
            return ;
        }

        if (TextUtils.equals(liveCommand.action,"play")) {
            playPlayer(liveCommand.playerId);
        } else if (TextUtils.equals(liveCommand.action, "pause")) {
            pausePlayer(liveCommand.playerId);
        } else if (TextUtils.equals(liveCommand.action, "stop")) {
            stopPlayer(liveCommand.playerId);
        } else if (TextUtils.equals(liveCommand.action, "position")) {
            updatePlayerLayout(liveCommand.playerId, liveCommand.position);
        } else if (TextUtils.equals(liveCommand.action, "changeStreamAddress")) {
            // The new address is played directly, but liveConfig.url is not updated, so a later
            // "play" command starts the configured URL again.
            changePlayAddress(liveCommand.streamAddress);
        }
    }

    private void updatePlayerLayout(String playerId, float[] position) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }

        Context context = LiveShowUtil.getAppContext();
        if (null == context) {
            return;
        }

        WMLivePlayer player = null;
        if (null != playerRef) {
            player = (WMLivePlayer) playerRef.get();
        }

        if (null == player) {
            return;
        }

        // The new position is written into the shared liveConfig, so the stored config keeps the
        // latest geometry for later calls.
        if (null != liveConfig && null != position) {
            liveConfig.setPosition(position);

            int videoConfigWidth = ScreenManager.getInstance().dipToPx(context, liveConfig.width);
            // Width and height are capped at the screen size in pixels, but the margins are not
            // capped. For example, a 500 dip width at density 3 gives 1500 px, which a 1080 px
            // wide screen limits to 1080.
            int width = Math.min(LiveShowView.getMaxWidth(player.getContext()), videoConfigWidth);
            Logger.d("ActivityLiveManager reLayoutView videoConfigWidth = " + videoConfigWidth + ", width = " + width);
            int videoConfigHeight = ScreenManager.getInstance().dipToPx(context, liveConfig.height);
            int height = Math.min(LiveShowView.getMaxHeight(player.getContext()), videoConfigHeight);
            Logger.d("ActivityLiveManager reLayoutView videoConfigHeight = " + videoConfigHeight + ", height = " + height);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width,
                    height
            );

            params.leftMargin = ScreenManager.getInstance().dipToPx(context, liveConfig.x);
            params.topMargin = ScreenManager.getInstance().dipToPx(context, liveConfig.y);
            player.setLayoutParams(params);
        }
    }

    public void pausePlayer(String playerId) {

        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }

        WMLivePlayer player = null;
        if (null != playerRef) {
            player = (WMLivePlayer) playerRef.get();
        }
        Logger.d("pausePlayer");

        if (null != player) {
            player.pause(false);
        }
    }

    //直播播放
    public void playPlayer(String playerId) {

        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }

        WMLivePlayer player = null;
        if (null != playerRef) {
            player = (WMLivePlayer) playerRef.get();
        }

        if (null != player) {
            if (liveConfig != null) {
                player.startPlay(liveConfig.url);
            }
        }
    }

    /**
     * Unlike pausePlayer, there is no id check; it resumes whatever player the reference still
     * holds.
     */
    public void resumePlayer() {
        WMLivePlayer player = null;
        if (null != playerRef && null != playerRef.get()) {
            player = (WMLivePlayer) playerRef.get();

            player.resume(false);
        }
    }

    /**
     * Pauses only a player that reports it is playing, with no id check.
     */
    public void pauseIfPlaying() {
        WMLivePlayer player = null;
        if (null != playerRef && null != playerRef.get()) {
            player = (WMLivePlayer) playerRef.get();

            if (player.isPlaying())
            {
                player.pause(false);
            }
        }
    }

    public void stopPlayer(String playerId) {

        if (!TextUtils.equals(this.playerId, playerId)) {
            return;
        }

        WMLivePlayer player = null;
        if (null != playerRef) {
            player = (WMLivePlayer) playerRef.get();
        }

        if (null != player) {
            player.stopPlay();
        }
    }

    /**
     * Only the reference is cleared; playerId and liveConfig remain, so later matching commands
     * find no player and return quietly.
     */
    public void releasePlayer(WebActivityDelegate delegate) {
        delegate.closeLivePlayer();

        if (null != playerRef) {
            playerRef.clear();
        }
    }

    public void changePlayAddress(String url) {
        Logger.d("changePlayAddress url =" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        WMLivePlayer player = null;
        if (null != playerRef) {
            player = (WMLivePlayer) playerRef.get();
        }

        if (null != player) {
            player.startPlay(url);
        }
    }

    public void reportWebViewInvalid(WebActivityDelegate delegate, JsCallback callback) {
        if (delegate == null || delegate.getCurrentActivity() == null) {
            return ;
        }
        // The reply is built and sent on the activity's UI thread, with code -502 and a fixed
        // message.
        delegate.getCurrentActivity().runOnUiThread(
            new Runnable() {
                @Override
                public void run() {

                    JSONObject dataJson2 = new JSONObject();
                    try {
                        dataJson2.put("code", -502 );
                        dataJson2.put("message", "current webview is invalid.");
                    } catch (JSONException e) {
                        Logger.e("webViewStatusError error msg = " + e.getMessage());
                    }
                    callback.onCallback(dataJson2.toString());
                }
            }
        );
    }

    /**
     * Acts on whatever player the reference still holds, with no id check.
     */
    public void setPlayerBackgroundBlack() {
        WMLivePlayer player = null;
        if (null != playerRef) {
            player = (WMLivePlayer) playerRef.get();
        }

        if (null != player) {
            player.setBackgroundColor(Color.BLACK);
        }
    }
}
