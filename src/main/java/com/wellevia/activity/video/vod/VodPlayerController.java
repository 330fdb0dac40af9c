/*
 * Bridges web-page requests to a single native VOD player, kept as process-wide singleton state.
 * startPlay builds a player through VodPlayerManager and hands it to the WebActivityDelegate for
 * placement. It then answers the JS callback, and only an accepted player replaces the stored
 * player, listener and id. pause, resume and closePlayer act on that stored player through a weak
 * reference. Player callbacks and the close button become JSON events pushed to the page via
 * ActivitySDK.nativeToJs, each tagged with a player id.
 */
package com.wellevia.activity.video.vod;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.VodPlayerManager;
import com.wellevia.activity.player.common.PlayerCallback;
import com.wellevia.activity.player.model.PlayItem;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.player.widget.vod.VodCloseClickListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.live.PlayerController;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VodPlayerController {
    /**
     * Held weakly, so the player can be collected. Every use checks both the reference and get()
     * for null.
     */
    private WeakReference playerRef = null;
    private WeakReference listenerRef = null;

    /**
     * Id of the last player the delegate accepted, read by the close event; empty until the first
     * successful startPlay.
     */
    private String playerId = "";

    private VodPlayerController() {
    }

    /**
     * The instance is created when getInstance first touches this holder, and class initialisation
     * makes that happen once.
     */
    private static abstract class SingletonHolder {
        static VodPlayerController instance = new VodPlayerController();
    }

    public static VodPlayerController getInstance() {
        return VodPlayerController.SingletonHolder.instance;
    }

    /**
     * Does nothing when no player is stored or it was cleared or collected. It calls pause only
     * while the player reports it is playing.
     */
    public void pause() {
        if (playerRef != null && playerRef.get() != null) {
            if (((WMVodPlayer) playerRef.get()).isPlaying()) {
                ((WMVodPlayer) playerRef.get()).pause(false);
            }
        }
    }

    /**
     * Unlike pause, calls resume without checking the player's state; it still does nothing when
     * there is no live player.
     */
    public void resume() {
        if (playerRef != null && playerRef.get() != null) {
            ((WMVodPlayer) playerRef.get()).resume(false);
        }
    }

    /**
     * Answers cb once: code 0 with the new id on success, code -8 on failure. A null delegate
     * returns without answering cb. A failed placement leaves the previously stored player,
     * listener and id untouched.
     */
    public void startPlay(WebActivityDelegate delegate, VodPlayerInfo vodPlayerInfo, JsCallback cb) {
        if (delegate == null) {
            return;
        }

        final WMVodPlayer player = VodPlayerManager.getInstance().createPlayer(delegate.getCurrentActivity());
        player.setWindow(delegate.getCurrentWindow());

        // In close, playerId resolves to the field, because the local of that name is declared
        // later. The event therefore reports the id current at close time.
        VodCloseClickListener listener = new VodCloseClickListener() {
            @Override
            public void onFullScreen() {

            }

            @Override
            public void onExitFullScreen() {

            }

            @Override
            public void close() {
                JSONObject eventJo = new JSONObject();
                try {
                    eventJo.put("type", "onCloseVodPlayerEvent");
                    JSONObject dataJo = new JSONObject();
                    dataJo.put("playerId", playerId);
                    eventJo.put("data", dataJo);
                } catch (JSONException e) {
                    Logger.d("IVodBtnClickListener close e = " + e.getMessage());
                }
                if (playerRef != null){
                    playerRef.clear();
                }
                // Sent even if building the JSON threw, in which case the page gets only the
                // fields put before the exception.
                ActivitySDK.getInstance().nativeToJs(eventJo.toString());
            }

            @Override
            public void onOrientationChange(boolean isLandscape) {

            }
        };
        player.setVodCloseClickListener(listener);

        // The id is the current time in milliseconds as a decimal string.
        String playerId = String.valueOf(System.currentTimeMillis());
        player.setPlayerListener(new VodPlayerEventListener(playerId));

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        boolean result = delegate.setVodPlayer(player, vodPlayerInfo, p);

        if (result) {
            playerRef = new WeakReference(player);
            listenerRef = new WeakReference(listener);
            this.playerId = playerId;
            JSONObject json = new JSONObject();
            try {
                json.put("code", 0);
                json.put("message", "成功");

                JSONObject resultJo = new JSONObject();
                resultJo.put("playerId", this.playerId);
                // result holds the inner object's JSON text rather than a nested object, so the
                // page receives a string it must parse a second time.
                json.put("result", resultJo.toString());
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }
            if (null != cb) {
                cb.onCallback(json.toString());
            }
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("code", -8);
                json.put("message", "失败");
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }
            if (null != cb) {
                cb.onCallback(json.toString());
            }
        }
    }

    /**
     * delegate is used without a null check, so it must be non-null. Dropping the reference makes
     * later pause and resume calls do nothing.
     */
    public void closePlayer(WebActivityDelegate delegate) {
        delegate.closeVodPlayer();
        if (playerRef != null) {
            playerRef.clear();
        }
    }

    /**
     * Builds one PlayItem per url, labelled with the resolution at the same position when one
     * exists. It then plays the selected url with that list through VodPlayerManager. An empty
     * urls list only logs and returns.
     */
    public void playVideo(WMVodPlayer player, VodPlayerInfo vodPlayerInfo) {
        // An empty play list has no url to start, whatever its resolutions.
        if (vodPlayerInfo.urls.isEmpty()) {
            Logger.e("playVideo playList is empty.");
            return;
        }
        List<PlayItem> playItemList = new ArrayList<>();
        for (int i = 0; i < vodPlayerInfo.urls.size(); i++) {
            PlayItem.PlayItemBuilder playItemBuilder = new PlayItem.PlayItemBuilder(1);
            playItemBuilder.setUrl(vodPlayerInfo.urls.get(i));
            // 设置清晰度
            if (vodPlayerInfo.resolutions != null && i < vodPlayerInfo.resolutions.size()) {
                playItemBuilder.setTitle(vodPlayerInfo.resolutions.get(i));
            }
            playItemBuilder.setRate(1.0f);
            playItemList.add(playItemBuilder.build());
        }

        // A negative or too-large index falls back to 0, checked separately against urls and
        // resolutions. Example: 3 urls, 2 resolutions and index 2 give index 2 and contentIndex 0,
        // so the third url plays under the first resolution label.
        int index = 0;
        int contentIndex = 0;
        if (vodPlayerInfo.index >= 0 && vodPlayerInfo.index < vodPlayerInfo.urls.size()) {
            index = vodPlayerInfo.index;
        }
        if (vodPlayerInfo.index >= 0 && vodPlayerInfo.index < vodPlayerInfo.resolutions.size()) {
            contentIndex = vodPlayerInfo.index;
        }
        Logger.d("startPlay info.urls.get(index) = " + vodPlayerInfo.urls.get(index) +
                ", info.resolutions.get(contentIndex) = " + vodPlayerInfo.resolutions.get(contentIndex));
        Logger.d("startPlay index = " + index + ", contentIndex = " + contentIndex + ", info.title = " + vodPlayerInfo.title);

        VodPlayerManager.getInstance().play(player, vodPlayerInfo.urls.get(index), vodPlayerInfo.title, vodPlayerInfo.resolutions.get(contentIndex), playItemList);
    }

    /**
     * Forwards player callbacks as onVodPlayerEvent messages tagged with the id given at
     * construction. onStart and onPlay both send PLAY, and onPause and onStop both send PAUSED.
     * Only onError carries a message, and code is always 0.
     */
    public static class VodPlayerEventListener implements PlayerCallback {

        String playerId = "";

        public VodPlayerEventListener(String id) {
            playerId = id;
        }

        @Override
        public void onStart() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerController.PlayerEvent.PLAY.value, playerId, ""));
        }

        @Override
        public void onPlay() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerController.PlayerEvent.PLAY.value, playerId, ""));
        }

        @Override
        public void onPause() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerController.PlayerEvent.PAUSED.value, playerId, ""));
        }

        @Override
        public void onStop() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerController.PlayerEvent.PAUSED.value, playerId, ""));
        }

        @Override
        public void onWaiting() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerController.PlayerEvent.WAITING.value, playerId, ""));
        }

        @Override
        public void onComplete() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerController.PlayerEvent.ENDED.value, playerId, ""));
        }

        @Override
        public void onError(String msg) {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerController.PlayerEvent.ERROR.value, playerId, msg));
        }

        /**
         * Returns the event JSON text, or an empty string if building it throws; callers send the
         * result either way.
         */
        private String createPlayerEvent(String event, String playerId, String message) {
            String jsonText = "";

            JSONObject eventJo = new JSONObject();
            try {
                eventJo.put("type", "onVodPlayerEvent");
                JSONObject dataJo = new JSONObject();
                dataJo.put("playerId", playerId);
                dataJo.put("code", 0);
                dataJo.put("event", event);
                dataJo.put("message", message);
                eventJo.put("data", dataJo);
                jsonText = eventJo.toString();

            } catch (JSONException e) {
                Logger.e("createPlayerEvent JSONException e = " + e.getMessage());
            }

            return jsonText;
        }
    }
}
