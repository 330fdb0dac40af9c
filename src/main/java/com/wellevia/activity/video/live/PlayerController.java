/*
 * Coordinates one live-stream player and one on-demand video player placed over a web-driven live
 * show. It creates them, lays them out over the page and routes play, pause, stop, position,
 * stream-address and volume commands to them. Player events go back to JavaScript as JSON. A
 * single shared instance holds both players, their configs, the page metrics used for scaling and
 * the background image loader. Live commands take effect only when their playerId matches the
 * timestamp id issued by the latest createLivePlayer call. Layout either scales page coordinates
 * by on-screen web view width divided by page width, or converts dip values to pixels.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.LiveCommand;
import com.wellevia.activity.models.VideoConfig;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.WebViewScreenInfo;
import com.wellevia.activity.player.VodPlayerManager;
import com.wellevia.activity.player.common.PlayerCallback;
import com.wellevia.activity.player.widget.WMLivePlayer;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.VodCloseClickListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.PrefsCache;
import com.wellevia.activity.video.vod.VodPlayerController;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerController {

    private WMLivePlayer livePlayer;
    private WMVodPlayer vodPlayer;
    private VideoConfig videoConfig;
    private VodPlayerInfo vodPlayerInfo;
    /**
     * Empty until createLivePlayer issues an id; handleLiveCommand, startLivePlayer,
     * stopLivePlayer, pauseLivePlayer and relayoutLiveView ignore any command whose id differs
     * from it.
     */
    private String playerId = "";
    /**
     * Holds only page metrics with a positive width and height; its scale field is written by
     * layoutLiveView and read by scaleToScreen and the scaled layout paths.
     */
    private WebViewScreenInfo webViewScreenInfo;
    /**
     * Set by the VOD listener's float-window callback and cleared on close and by removeVodPlayer.
     */
    private boolean floatWindow = false;
    /**
     * Flipped by each onFullScreen callback and reset to false whenever a VOD player is created.
     */
    private boolean fullScreen = false;
    /**
     * Kept when a live player is recreated, so an image that has finished loading can be applied
     * to the new player without reloading.
     */
    private LiveBackground backgroundLoader = null;
    /**
     * Created once and then reused, so removeCallbacks in applyVolume can cancel the save that is
     * already pending.
     */
    private Runnable saveVolumeTask = null;
    /**
     * Last user-set volume; the delayed save reads it when the save runs, not when it is
     * scheduled.
     */
    private int mVolume = 100;

    /**
     * 无参数的构造函数
     */
    private PlayerController() {

    }

    /**
     * 获取该单例获取实例
     */
    public static PlayerController getInstance() {
        return PlayerController.SingletonHolder.instance;
    }

    /**
     * Holder class: the instance is built the first time getInstance touches this class, and JVM
     * class initialisation runs that only once.
     */
    private static abstract class SingletonHolder {
        static PlayerController instance = new PlayerController();
    }

    public void resumeVodPlayer() {
        Logger.d("vodPlayer resumeVodPlayer");
        if (vodPlayer != null) {
            vodPlayer.resume(false);
        }
    }

    /**
     * Detaches both views before releasing the players, then drops the loader reference and both
     * configs.
     */
    public void release() {
        removeLivePlayer();
        removeVodPlayer();
        if (livePlayer != null) {
            livePlayer.release();
            livePlayer = null;
        }
        if (vodPlayer != null) {
            vodPlayer.release();
            vodPlayer = null;
        }
        if (backgroundLoader != null) {
            backgroundLoader = null;
        }
        videoConfig = null;
        vodPlayerInfo = null;
    }

    public void showVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts the stream from videoConfig.url, not from any address given by a
     * changeStreamAddress command.
     */
    public void startLivePlayer(String playerId) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            // 播放器ID不匹配，不处理指令
            return;
        }
        if (livePlayer != null && videoConfig != null) {
            livePlayer.startPlay(videoConfig.url);
        }
    }

    public void stopLivePlayer(String playerId) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            // 播放器ID不匹配，不处理指令
            return;
        }
        if (livePlayer != null) {
            livePlayer.stopPlay();
        }
    }

    public void stopVodPlayer(String playerId) {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
        }
    }

    public void pauseVodPlayer() {
        Logger.d("vodPlayer pauseVodPlayer");
        if (vodPlayer != null) {
            vodPlayer.pause(false);
        }
    }

    public void setVolume(int volume) {
        applyVolume(volume, true);
    }

    /**
     * When getCurrentState returns 3 the video restarts from the beginning through replay; any
     * other state resumes with true.
     */
    public void playVodPlayer(String playerId) {
        if (vodPlayer != null) {
            if (vodPlayer.getCurrentState() == 3) {
                vodPlayer.replay();
            } else {
                // 恢复播放，传参true
                vodPlayer.resume(true);
            }
        }
    }

    /**
     * 从头开始播放
     */
    public void replayVodPlayer(String playerId) {
        if (vodPlayer != null) {
            vodPlayer.replay();
        }
    }

    public void hideVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.setVisibility(View.GONE);
        }
    }

    /**
     * A new timestamp id replaces the old one before the mode check, so commands carrying the
     * previous id are rejected from now on, even when mode is not 0 and no player is built.
     */
    public String createLivePlayer(Context context, VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
        this.playerId = String.valueOf(System.currentTimeMillis());
        if (videoConfig.mode == 0) {
            // 播放器模式
            if (livePlayer != null) {
                removeLivePlayer();
                livePlayer.release();
            }
            livePlayer = new WMLivePlayer(context);
            // The forwarder keeps this call's id, so every event from this player reports it to
            // JavaScript.
            livePlayer.setPlayerListener(new PlayerEventForwarder(playerId));
            layoutLiveView(context, livePlayer, videoConfig);
            if (videoConfig.autoPlay) {
                livePlayer.startPlay(videoConfig.url);
            }
            // A loader that has finished with an image is reused directly. Otherwise, including
            // while a load is still running, a new loader is started for the last URL recorded by
            // LiveBackground, and its callback applies the image once it is decoded.
            if (backgroundLoader != null && backgroundLoader.getBackground() != null && !backgroundLoader.isLoading()) {
                if (livePlayer != null) {
                    livePlayer.setBackground(backgroundLoader.getBackground());
                }
            } else if (!TextUtils.isEmpty(LiveBackground.getBackgroundUrl())) {
                backgroundLoader = new LiveBackground(LiveBackground.getBackgroundUrl(), new LiveBackground.BackgroundCallback() {
                    @Override
                    public void onChanged(String backgroundUrl) {
                        if (livePlayer != null) {
                            // backgroundLoader is read when the callback fires rather than
                            // captured, so it applies whichever loader is current at that moment.
                            livePlayer.setBackground(backgroundLoader.getBackground());
                        }
                    }
                });
            }
            return playerId;
        } else {
            return playerId;
        }
    }

    public void setMute(boolean isMute) {

        if (livePlayer != null) {
            livePlayer.setMute(isMute);
        }
    }

    public boolean isFloatWindow() {
        return floatWindow;
    }

    public void resumeLivePlayer(boolean resumeFromPause) {
        if (livePlayer != null) {
            livePlayer.resume(resumeFromPause);
        }
    }

    /**
     * Stops and detaches the VOD view but leaves the reference in vodPlayer, and clears
     * floatWindow even when there is no player.
     */
    private void removeVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
            ViewGroup parent = (ViewGroup) vodPlayer.getParent();
            if (parent != null) {
                parent.removeView(vodPlayer);
            }
        }
        floatWindow = false;
    }

    /**
     * These VOD commands act on the current vodPlayer whatever playerId they carry; a null command
     * or an unrecognised command name does nothing.
     */
    public void dispatchVodCommand(LiveCommand liveCommand) {
        if (liveCommand != null) {
            if (TextUtils.equals(liveCommand.command, "play")) {
                // 播放
                playVodPlayer(liveCommand.playerId);
            } else if (TextUtils.equals(liveCommand.command, "pause")) {
                // 暂停
                pauseVodPlayer();
            } else if (TextUtils.equals(liveCommand.command, "stop")) {
                // 停止
                stopVodPlayer(liveCommand.playerId);
            } else if (TextUtils.equals(liveCommand.command, "position")) {
                // 设置播放器位置
                relayoutVodView(liveCommand.playerId, liveCommand.position);
            } else if (TextUtils.equals(liveCommand.command, "replay")) {
                // replay
                replayVodPlayer("");
            }
        }
    }

    /**
     * Needs vodPlayer, vodPlayerInfo and position all present. The new position is stored in
     * vodPlayerInfo first, so later close or exit-fullscreen callbacks restore it; without
     * customLayout the view fills its parent instead.
     */
    private void relayoutVodView(String playerId, float[] position) {
        if (vodPlayer == null) {
            return;
        }
        if (vodPlayerInfo == null) {
            return;
        }
        if (position == null) {
            return;
        }
        Logger.d("reLayoutVodView updateLocation");
        vodPlayerInfo.updateLocation(position);
        if (vodPlayerInfo.customLayout) {
            layoutVodView(vodPlayer.getContext(), vodPlayerInfo.x, vodPlayerInfo.y, vodPlayerInfo.width, vodPlayerInfo.height);
        } else {
            layoutVodView(vodPlayer.getContext(), 0, 0, -1, -1);
        }
    }

    private void removeLivePlayer() {
        if (livePlayer != null) {
            livePlayer.stopPlay();
            ViewGroup parent = (ViewGroup) livePlayer.getParent();
            if (parent != null) {
                parent.removeView(livePlayer);
            }
        }
    }
    
    /**
     * Wraps playerId, event and description in a data object under type onVideoPlayerEvent for the
     * JavaScript bridge; a JSONException is logged and yields an empty string.
     */
    private static String createPlayerEvent(String event, String playerId, String description) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "onVideoPlayerEvent");
            JSONObject dataJson = new JSONObject();
            dataJson.put("playerId", playerId);
            dataJson.put("event", event);
            dataJson.put("description", description);
            jsonObject.put("data", dataJson);
            return jsonObject.toString();
        } catch (JSONException e) {
            Logger.e("createPlayerEvent JSONException e = " + e.getMessage());
            return "";
        }
    }

    /**
     * @param isUserSetVolume true时保存音量
     */
    public void applyVolume(int volume, boolean isUserSetVolume) {
        // 设置音量
        if (livePlayer != null && videoConfig != null) {
            // The player's volume changes only when a live player and its config exist, but a
            // user-set value is still remembered and saved without them.
            livePlayer.setVolume(volume);
        }

        if (isUserSetVolume) {
            mVolume = volume;
            // 延迟200毫秒保存音量，避免高频率的写入
            if (saveVolumeTask == null) {
                saveVolumeTask = new Runnable() {

                    @Override
                    public void run() {
                        Logger.d("saveIntParam mVolume = " + mVolume);
                        PrefsCache.getInstance(SdkConfig.getInstance().getContext()).putInt("KEY_LIVE_VOLUME", mVolume);
                    }

                };
            }
            // Cancelling the pending save before posting again makes a burst of changes write
            // once: setting 30 and then 50 within 200 ms leaves a single save, which stores 50.
            SdkConfig.getInstance().getHandler().removeCallbacks(saveVolumeTask);
            SdkConfig.getInstance().getHandler().postDelayed(saveVolumeTask, 200);
        }
    }

    /**
     * Clears the background drawable first, then renders rotations 1 to 359 as given and any other
     * value at 0, so 90 stays 90 while 0, 360, -90 and 450 all become 0.
     */
    public void setRotation(int rotation) {
        Logger.d("fullScreen");
        if (livePlayer != null) {
            livePlayer.setBackground(null);
            if (rotation > 0 && rotation < 360) {
                livePlayer.setRenderRotation(rotation);
            } else {
                livePlayer.setRenderRotation(0);
            }
        }
    }

    public void resetRotation() {
        // Does nothing while LiveShowUtil has no app context.
        if (LiveShowUtil.getAppContext() != null) {
            if (livePlayer != null) {
                livePlayer.setRenderRotation(0);
            }

        }
    }

    public void pauseLivePlayer(String playerId) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            // 播放器ID不匹配，不处理指令
            return;
        }
        Logger.d("pausePlayer");
        if (livePlayer != null) {
            livePlayer.pause(false);
        }
    }

    /**
     * Unlike pauseLivePlayer, this has no playerId check and passes isPaused straight through to
     * pause.
     */
    public void setLivePaused(boolean isPaused) {
        if (livePlayer != null) {
            livePlayer.pause(isPaused);
        }
    }

    private void layoutLiveView(Context context, View child, VideoConfig videoConfig) {
        // A view that already has a parent is skipped, so it is not added a second time.
        if (child.getParent() != null) {
            // 该控件已经被添加，不再重复添加
            return;
        }

        Logger.d("addView mWebViewScreenInfo = " + webViewScreenInfo);
        // Without valid page metrics or a live show view, size and position come from the config
        // as dip values. Otherwise scale = on-screen web view width / page width; with 1080 and
        // 360 the scale is 3, and a config width of 100.2 becomes (int)(300.6 + 0.5) = 301 px.
        if (webViewScreenInfo == null
                || LiveShowUtil.getLiveShowView() == null
                || webViewScreenInfo.width <= 0 || webViewScreenInfo.height <= 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ScreenManager.getInstance().dipToPx(context, videoConfig.width),
                    ScreenManager.getInstance().dipToPx(context, videoConfig.height));
            layoutParams.leftMargin = ScreenManager.getInstance().dipToPx(context, videoConfig.x);
            layoutParams.topMargin = ScreenManager.getInstance().dipToPx(context, videoConfig.y);
            child.setLayoutParams(layoutParams);
            LiveShowUtil.addVideo(child, videoConfig.layer);
        } else {
            float scale = LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth() / webViewScreenInfo.width;
            Logger.d("addView scale = " + scale
                    + ", LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth() = " + LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth()
                    + ", mWebViewScreenInfo.width = " + webViewScreenInfo.width);
            // Stored so that relayoutLiveView, layoutVodView and scaleToScreen reuse the same
            // factor later.
            webViewScreenInfo.scale = scale;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (videoConfig.width * scale + 0.5f),
                    (int) (videoConfig.height * scale + 0.5f));
            layoutParams.leftMargin = (int) (videoConfig.x * scale + 0.5f);
            layoutParams.topMargin = (int) (videoConfig.y * scale + 0.5f);
            child.setLayoutParams(layoutParams);
            LiveShowUtil.addVideo(child, videoConfig.layer);
        }

    }

    /**
     * Returns the volume for a volume command and -1 for every other case, including the other
     * known commands, an unrecognised command and an id mismatch.
     */
    public int handleLiveCommand(LiveCommand liveCommand) {
        if (!TextUtils.equals(this.playerId, liveCommand.playerId)) {
            // 播放器ID不匹配，不处理指令
            return -1;
        }
        if (TextUtils.equals(liveCommand.command, "play")) {
            // 播放
            startLivePlayer(liveCommand.playerId);
        } else if (TextUtils.equals(liveCommand.command, "pause")) {
            // 暂停
            pauseLivePlayer(liveCommand.playerId);
        } else if (TextUtils.equals(liveCommand.command, "stop")) {
            // 停止
            stopLivePlayer(liveCommand.playerId);
        } else if (TextUtils.equals(liveCommand.command, "position")) {
            // 设置播放器位置
            relayoutLiveView(liveCommand.playerId, liveCommand.position);
        } else if (TextUtils.equals(liveCommand.command, "changeStreamAddress")) {
            // 切换直播地址
            if (livePlayer != null && !TextUtils.isEmpty(liveCommand.streamAddress)) {
                // Plays the new address without changing videoConfig.url, so a later play command
                // goes back to the configured address.
                livePlayer.startPlay(liveCommand.streamAddress);
            }
        } else if (TextUtils.equals(liveCommand.command, "volume")) {
            // 设置音量
            setVolume(liveCommand.volume);
            return liveCommand.volume;
        }
        return -1;
    }

    /**
     * The new position is written into videoConfig before layout. The scaled path is taken only
     * when the stored scale is above 1. Otherwise dip values are converted and width and height
     * are capped at LiveShowView's maximum size, while the margins are not capped.
     */
    private void relayoutLiveView(String playerId, float[] position) {
        if (!TextUtils.equals(this.playerId, playerId)) {
            // 播放器ID不匹配，不处理指令
            return;
        }
        Context context = LiveShowUtil.getAppContext();
        if (context == null) {
            return;
        }
        if (livePlayer == null) {
            return;
        }
        if (videoConfig == null || position == null) {
            return;
        }
        videoConfig.updateLocation(position);
        if (webViewScreenInfo != null && LiveShowUtil.getLiveShowView() != null && webViewScreenInfo.scale > 1) {
            Logger.d("reLayoutLiveView mWebViewScreenInfo.scale = " + webViewScreenInfo.scale);
            Logger.d("reLayoutLiveView LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth() = "
                    + LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth()
                    + ", mWebViewScreenInfo.width = " + webViewScreenInfo.width);
            int w = scaleToScreen(videoConfig.width);
            Logger.d("reLayoutView videoConfigWidth = " + w + ", videoConfig.width = " + videoConfig.width);
            int h = scaleToScreen(videoConfig.height);
            Logger.d("reLayoutView videoConfigHeight = " + h + ", videoConfig.height = " + videoConfig.height);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            layoutParams.leftMargin = scaleToScreen(videoConfig.x);
            layoutParams.topMargin = scaleToScreen(videoConfig.y);
            livePlayer.setLayoutParams(layoutParams);
        } else {
            int configWidth = ScreenManager.getInstance().dipToPx(context, videoConfig.width);
            int w = Math.min(LiveShowView.getMaxWidth(livePlayer.getContext()), configWidth);
            Logger.d("reLayoutView videoConfigWidth = " + configWidth + ", width = " + w);
            int configHeight = ScreenManager.getInstance().dipToPx(context, videoConfig.height);
            int h = Math.min(LiveShowView.getMaxHeight(livePlayer.getContext()), configHeight);
            Logger.d("reLayoutView videoConfigHeight = " + configHeight + ", height = " + h);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            layoutParams.leftMargin = ScreenManager.getInstance().dipToPx(context, videoConfig.x);
            layoutParams.topMargin = ScreenManager.getInstance().dipToPx(context, videoConfig.y);
            livePlayer.setLayoutParams(layoutParams);
        }
    }

    /**
     * A width and height of -1 together mean fill the parent, since -1 is MATCH_PARENT, and x and
     * y are ignored. Other sizes are scaled or dip-converted as for the live view, with the live
     * show's left and top margins added so the VOD view lines up with the live show area.
     */
    private void layoutVodView(Context context, float x, float y, float width, float height) {
        Logger.d("calculateVodPlayer x = " + x + ", y = " + y + ", width = " + width + ", height = " + height);

        if (vodPlayer == null) {
            return;
        }

        if (width == -1 && height == -1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            vodPlayer.setLayoutParams(layoutParams);
        } else {

            Logger.d("reLayoutView calculateVodPlayer = " + webViewScreenInfo);
            if (webViewScreenInfo != null && LiveShowUtil.getLiveShowView() != null && webViewScreenInfo.scale > 1) {
                Logger.d("reLayoutView mWebViewScreenInfo.scale = " + webViewScreenInfo.scale);
                int w = scaleToScreen(width);
                int h = scaleToScreen(height);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                layoutParams.leftMargin = LiveShowUtil.getLiveShowLeftMargin() + scaleToScreen(x);
                layoutParams.topMargin = LiveShowUtil.getLiveShowTopMargin() + scaleToScreen(y);
                vodPlayer.setLayoutParams(layoutParams);
            } else {
                int w = ScreenManager.getInstance().dipToPx(context, width);
                w = Math.min(LiveShowView.getMaxWidth(vodPlayer.getContext()), w);
                int h = ScreenManager.getInstance().dipToPx(context, height);
                h = Math.min(LiveShowView.getMaxHeight(vodPlayer.getContext()), h);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                layoutParams.leftMargin = LiveShowUtil.getLiveShowLeftMargin() + ScreenManager.getInstance().dipToPx(context, x);
                layoutParams.topMargin = LiveShowUtil.getLiveShowTopMargin() + ScreenManager.getInstance().dipToPx(context, y);
                vodPlayer.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Rounds to the nearest pixel: a scale of 3 and a length of 10.2 give (int)(30.6 + 0.5) = 31.
     * Requires a non-null webViewScreenInfo, which every caller here checks first.
     */
    public int scaleToScreen(float length) {
        return (int) (webViewScreenInfo.scale * length + 0.5f);
    }

    /**
     * A colour comes first, then an empty URL means black, then an image. Removing the loader
     * callback stops a late download from painting over the colour. A string parseColor cannot
     * parse is logged and no colour is applied.
     */
    public void setBackground(String backgroundColor, final String backgroundUrl) {
        Logger.d("setBackgroundRes backgroundUrl = " + backgroundUrl + ", color = " + backgroundColor);
        // 优先使用背景颜色
        if (!TextUtils.isEmpty(backgroundColor)) {
            if (livePlayer != null) {
                livePlayer.setBackground(null);
                try {
                    livePlayer.setBackgroundColor(Color.parseColor(backgroundColor));
                } catch (IllegalArgumentException e) {
                    Logger.e("setBackgroundRes invalid color = " + backgroundColor);
                }
            }
            if (backgroundLoader != null) {
                backgroundLoader.setCallback(null);
            }
        } else if (TextUtils.isEmpty(backgroundUrl)) {
            if (livePlayer != null) {
                livePlayer.setBackground(null);
                livePlayer.setBackgroundColor(Color.BLACK);
            }
            if (backgroundLoader != null) {
                backgroundLoader.setCallback(null);
            }
        } else {
            // For an image URL, a loader for the same URL that has finished is applied at once,
            // and one still loading gets a new callback so the image lands when it completes. Any
            // other URL starts a new loader. The comparison uses LiveBackground's static URL,
            // which belongs to the most recently created loader.
            if (backgroundLoader != null) {
                if (TextUtils.equals(LiveBackground.getBackgroundUrl(), backgroundUrl)) {
                    if (!backgroundLoader.isLoading()) {
                        if (livePlayer != null) {
                            livePlayer.setBackground(backgroundLoader.getBackground());
                        }
                    } else {
                        backgroundLoader.setCallback(new LiveBackground.BackgroundCallback() {
                            @Override
                            public void onChanged(String backgroundUrl) {
                                if (livePlayer != null) {
                                    livePlayer.setBackground(backgroundLoader.getBackground());
                                }
                            }
                        });
                    }
                } else {
                    // The previous loader keeps running, and its callback also reads the
                    // backgroundLoader field, so if it fires later it applies this new loader's
                    // drawable.
                    backgroundLoader = new LiveBackground(backgroundUrl, new LiveBackground.BackgroundCallback() {
                        @Override
                        public void onChanged(String backgroundUrl) {
                            if (livePlayer != null) {
                                livePlayer.setBackground(backgroundLoader.getBackground());
                            }
                        }
                    });
                }
            } else {
                backgroundLoader = new LiveBackground(backgroundUrl, new LiveBackground.BackgroundCallback() {
                    @Override
                    public void onChanged(String backgroundUrl) {
                        if (livePlayer != null) {
                            livePlayer.setBackground(backgroundLoader.getBackground());
                        }
                    }
                });
            }
        }
    }

    /**
     * A null argument leaves the stored metrics as they are; metrics with a zero or negative side
     * clear them, which sends later layouts down the dip path.
     */
    public void setWebViewScreenInfo(WebViewScreenInfo webViewScreenInfo) {
        if (webViewScreenInfo != null) {
            if (webViewScreenInfo.height > 0 && webViewScreenInfo.width > 0) {
                this.webViewScreenInfo = webViewScreenInfo;
            } else {
                this.webViewScreenInfo = null;
            }
        }
    }

    /**
     * Returns an empty string and creates nothing when context is null. Otherwise each call builds
     * a new player through VodPlayerManager, replaces the vodPlayer reference and issues a new
     * timestamp id, which is passed to the event listener and returned.
     */
    public String createVodPlayer(Context context, VodPlayerInfo vodPlayerInfo) {
        if (context == null) {
            return "";
        }
        vodPlayer = VodPlayerManager.getInstance().createPlayer(context);

        vodPlayer.setVodPlayerInfo(vodPlayerInfo);
        final String playerId = String.valueOf(System.currentTimeMillis());
        // The listener reads vodPlayer and vodPlayerInfo from the fields each time a callback
        // fires, so it uses whatever player and position are current then, including positions
        // changed by a later relayout.
        VodCloseClickListener mVodCloseClickListener = new VodCloseClickListener() {
            @Override
            public void onFloatWindowChanged(boolean isFloat) {
                floatWindow = isFloat;
                Logger.d("createVodPlayer floatWindow = " + floatWindow);
                // Leaving float mode shows the live show again and, for a custom layout, restores
                // the saved position; entering float mode hides the live show.
                if (!floatWindow) {
                    LiveShowUtil.setLiveShowVisible(true);
                    if (PlayerController.this.vodPlayerInfo != null) {
                        if (PlayerController.this.vodPlayerInfo.customLayout) {
                            layoutVodView(vodPlayer.getContext(),
                                    PlayerController.this.vodPlayerInfo.x,
                                    PlayerController.this.vodPlayerInfo.y,
                                    PlayerController.this.vodPlayerInfo.width,
                                    PlayerController.this.vodPlayerInfo.height);
                        }
                    }
                } else {
                    LiveShowUtil.setLiveShowVisible(false);
                }
            }

            @Override
            public void onPlayInBackground() {
                Logger.d("createVodPlayer playInBackground");
                LiveShowUtil.exitLiveShowView(true);
            }

            @Override
            public void close() {
                Logger.d("createVodPlayer close");
                // Restores the saved custom position and hides the header, then shows the live
                // show and clears float mode; without customLayout the current layout is left as
                // it is.
                if (PlayerController.this.vodPlayerInfo != null) {
                    if (PlayerController.this.vodPlayerInfo.customLayout) {
                        layoutVodView(vodPlayer.getContext(),
                                PlayerController.this.vodPlayerInfo.x,
                                PlayerController.this.vodPlayerInfo.y,
                                PlayerController.this.vodPlayerInfo.width,
                                PlayerController.this.vodPlayerInfo.height);
                        if (vodPlayer != null) {
                            vodPlayer.setHeaderInfoShow(false);
                        }
                    }
                }
                LiveShowUtil.setLiveShowVisible(true);
                floatWindow = false;
            }

            @Override
            public void onFullScreen() {
                Logger.d("createVodPlayer fullScreen");
                // Each call flips the state: entering full screen fills the parent with the header
                // shown, and leaving either stops and detaches the view when there is no custom
                // layout or restores the saved position.
                fullScreen = !fullScreen;
                if (vodPlayer != null) {
                    vodPlayer.setHeaderInfoShow(fullScreen);
                }
                if (fullScreen) {
                    // 全屏
                    layoutVodView(vodPlayer.getContext(), 0, 0, -1, -1);
                } else {
                    if (PlayerController.this.vodPlayerInfo != null) {
                        if (!PlayerController.this.vodPlayerInfo.customLayout) {
                            removeVodPlayer();
                        } else {
                            layoutVodView(vodPlayer.getContext(),
                                    PlayerController.this.vodPlayerInfo.x,
                                    PlayerController.this.vodPlayerInfo.y,
                                    PlayerController.this.vodPlayerInfo.width,
                                    PlayerController.this.vodPlayerInfo.height);
                        }
                    }
                }
            }
        };
        vodPlayer.setVodCloseClickListener(mVodCloseClickListener);
        vodPlayer.setPlayerListener(new VodPlayerController.VodPlayerEventListener(playerId));
        this.vodPlayerInfo = vodPlayerInfo;
        Logger.d("createVodPlayer vodPlayerInfo.width = " + vodPlayerInfo.width + ", vodPlayerInfo.height = " + vodPlayerInfo.height);
        if (this.vodPlayerInfo.customLayout) {
            layoutVodView(context, vodPlayerInfo.x, vodPlayerInfo.y, vodPlayerInfo.width, vodPlayerInfo.height);
        } else {
            layoutVodView(context, 0, 0, -1, -1);
        }
        // Placed in the live show at layer 1 only after its layout params are set, then handed to
        // VodPlayerController to start playback.
        LiveShowUtil.addVideo(vodPlayer, 1);
        VodPlayerController.getInstance().playVideo(vodPlayer, vodPlayerInfo);
        fullScreen = false;
        return playerId;
    }

    public enum PlayerEvent {

        PLAY("play"), WAITING("waiting"), PAUSED("paused"), ENDED("ended"), ERROR("error");

        /**
         * The string placed in the event field of the JSON that createPlayerEvent builds.
         */
        public String value;

        PlayerEvent(String value) {
            this.value = value;
        }

    }

    /**
     * Sends each callback of one live player to JavaScript as a single onVideoPlayerEvent message
     * tagged with the playerId it was built with; only onError passes a description, and the rest
     * send an empty one.
     */
    public static class PlayerEventForwarder implements PlayerCallback {

        String playerId;

        public PlayerEventForwarder(String playerId) {
            this.playerId = playerId;
        }

        @Override
        public void onPause() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.PLAY.value, playerId, ""));
        }

        @Override
        public void onResume() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.PAUSED.value, playerId, ""));
        }

        @Override
        public void onPrepared() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.WAITING.value, playerId, ""));
        }

        @Override
        public void onComplete() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.ENDED.value, playerId, ""));
        }

        @Override
        public void onStart() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.PLAY.value, playerId, ""));
        }

        @Override
        public void onStop() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.PAUSED.value, playerId, ""));
        }

        @Override
        public void onError(String description) {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.ERROR.value, playerId, description));
        }
    }

}
