/*
 * Each static method carries out one page request on the PlayerController singleton or on
 * LiveShowUtil, then answers through reply, which builds the response envelope. The player work
 * runs synchronously before the reply, so the page hears back only after it finishes. Only the two
 * create calls can report failure; the others always answer with code 0 whatever the controller
 * does.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.activity.models.CloseVideoPlayerInfo;
import com.wellevia.activity.models.LiveCommand;
import com.wellevia.activity.models.PermissionQueryParams;
import com.wellevia.activity.models.PlayerBackgroundInfo;
import com.wellevia.activity.models.VideoConfig;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.WebViewScreenInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONObject;

/**
 * Page actions of the live-show web view, routed to PlayerController and LiveShowUtil. Every
 * answer is {code, message, result}; a failure is code -8.
 */
public class LivePlayerBridge {

    /**
     * A null callback means the page wants no answer, so nothing is built. The result goes in as
     * its JSON text, so the page sees result as a string such as {"playerId":"p1"} that it must
     * parse again.
     */
    private static void reply(JsCallback callback, int code, JSONObject result) {
        if (callback == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // Code 0 gets the success message and every other code gets the failure message.
            json.put("message", code == 0 ? "成功" : "失败");
            if (result != null) {
                json.put("result", result.toString());
            }
        } catch (Exception e) {
            Logger.e("json catch :" + e.getMessage());
        }
        callback.onCallback(json.toString());
    }

    private static JSONObject result(String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            // A value JSONObject rejects leaves the object empty instead of failing the reply.
            json.put(key, value);
        } catch (Exception ignored) {
        }
        return json;
    }

    public static void setPlayerBackground(PlayerBackgroundInfo info, JsCallback callback) {
        PlayerController.getInstance().setBackground(info.backgroundColor, info.backgroundUrl);
        reply(callback, 0, null);
    }

    public static void createVideoPlayer(Context context, VideoConfig config, JsCallback callback) {
        String playerId = PlayerController.getInstance().createLivePlayer(context, config);
        // A null or empty id means creation failed and gives -8; with a null id the result object
        // holds no playerId key.
        reply(callback, TextUtils.isEmpty(playerId) ? -8 : 0, result("playerId", playerId));
    }

    public static void controlVideoPlayer(LiveCommand command, JsCallback callback) {
        int volume = PlayerController.getInstance().handleLiveCommand(command);
        // A negative volume from the controller means there is no volume to report, so the reply
        // has no result.
        reply(callback, 0, volume >= 0 ? result("volume", volume) : null);
    }

    public static void getWebViewState(JsCallback callback) {
        LiveShowView view = LiveShowUtil.getLiveShowView();
        // isShow is true only when the view exists and is VISIBLE; INVISIBLE and GONE both give
        // false.
        reply(callback, 0, result("isShow", view != null && view.getVisibility() == View.VISIBLE));
    }

    public static void closeVideoPlayer(CloseVideoPlayerInfo info, JsCallback callback) {
        // Stops the named player before releasing the controller; a null info throws before either
        // step.
        PlayerController.getInstance().stopLivePlayer(info.playerId);
        PlayerController.getInstance().release();
        reply(callback, 0, null);
    }

    public static void updateWebViewProperty(PermissionQueryParams params, JsCallback callback) {
        // Applies transparency and then dragging; both take effect before the reply.
        LiveShowUtil.setWebViewTransparent(params.transparent);
        LiveShowUtil.setLiveShowCanDrag(params.canDrag);
        reply(callback, 0, null);
    }

    public static void closeVodPlayer(JsCallback callback) {
        PlayerController.getInstance().release();
        reply(callback, 0, null);
    }

    public static void controlVodPlayer(LiveCommand command, JsCallback callback) {
        PlayerController.getInstance().dispatchVodCommand(command);
        reply(callback, 0, null);
    }

    public static void createVodPlayer(Context context, VodPlayerInfo info, JsCallback callback) {
        String playerId = PlayerController.getInstance().createVodPlayer(context, info);
        reply(callback, TextUtils.isEmpty(playerId) ? -8 : 0, result("playerId", playerId));
    }

    public static void webViewInfo(WebViewScreenInfo info, JsCallback callback) {
        PlayerController.getInstance().setWebViewScreenInfo(info);
        reply(callback, 0, null);
    }
}
