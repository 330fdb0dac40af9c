package com.wellevia.activity;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ShadowPageWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** V8-V12, W7: players in pages, the live-show overlay, the full-screen video and the engine's web view. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest extends PageTestBase {
    /**
     * The first stream; STREAM + "2" is a second source used for stream changes and play lists.
     */
    static final String STREAM = "https://activity.standin.example/live/stream.mp4";

    /**
     * Opens the page, lets it load, then clears game so later checks see only what the test itself
     * caused.
     */
    void open(String url) {
        agent.openWebViewByConfig("Web", url, "", null);
        host.run("idle");
        host.run("page load");
        game.clear();
    }

    void call(String callbackId, String funcname, String data) {
        // Wraps funcname and data as JSON, escapes its quotes so it nests as a string in one
        // fetch-queue entry for callWmNative with the given callbackId, then idles 100 ms for the
        // reply.
        String json = "{\"funcname\":\"" + funcname + "\",\"data\":" + data + "}";
        host.run("page yy://return/_fetchQueue/[{\"handlerName\":\"callWmNative\",\"data\":\"" + json.replace("\"", "\\\"")
                + "\",\"callbackId\":\"" + callbackId + "\"}]");
        host.idle(100);
    }

    String scripts() {
        // Every script run so far, one per line.
        return String.join("\n", ShadowPageWebView.scripts);
    }

    static void media(String source) {
        // Registers the source with MediaInfo(duration 3000 ms, preparation delay 0).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The player events the page was sent, in order. */
    List<String> events(String type) {
        List<String> list = new ArrayList<>();
        // Backslashes are removed first. Each match is the type, then at most 90 characters that
        // are not '}', then the nearest "event", and the lowercase word after it is captured. For
        // example onVideoPlayerEvent ... "event":"play" yields play, and the [^}] limit keeps a
        // match inside one payload.
        Matcher m = Pattern.compile(type + "[^}]{0,90}?event[^a-z]+([a-z]+)").matcher(scripts().replace("\\", ""));
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

    @Test
    public void livePlayerInPage() {
        media(STREAM);
        media(STREAM + "2");
        open(PAGE);
        call("cb_1", "createVideoPlayer", "{\"url\":\"" + STREAM + "\",\"autoPlay\":true,\"position\":[0,0,160,90]}");
        // The first digits after "playerId" in the replies give the id used by the control and
        // close calls.
        Matcher id = Pattern.compile("playerId[^0-9]+(\\d+)").matcher(scripts());
        assertTrue(scripts(), id.find());
        String player = "{\"playerId\":\"" + id.group(1) + "\",\"command\":";
        call("cb_2", "controlVideoPlayer", player + "\"pause\"}");
        call("cb_3", "controlVideoPlayer", player + "\"play\"}");
        call("cb_4", "controlVideoPlayer", player + "\"changeStreamAddress\",\"streamAddress\":\"" + STREAM + "2\"}");
        // one player per page: a second is refused
        call("cb_5", "createVideoPlayer", "{\"url\":\"" + STREAM + "\",\"autoPlay\":true}");
        // The reply to cb_5 is checked in its doubly escaped form, carrying code -8.
        assertTrue(scripts(), scripts().contains("cb_5\\\",\\\"responseData\\\":\\\"{\\\\\\\"code\\\\\\\":-8"));
        call("cb_6", "setPlayerBackground", "{}");
        call("cb_7", "closeVideoPlayer", "{\"playerId\":\"" + id.group(1) + "\"}");
        // The full event order: creation, pause, play, the stream change and the close each add
        // events.
        assertEquals(List.of("waiting", "play", "play", "paused", "waiting", "play", "play", "waiting", "play", "play", "paused"),
                events("onVideoPlayerEvent"));
    }

    @Test
    public void vodPlayerInPage() {
        media(STREAM);
        media(STREAM + "2");
        open(PAGE);
        call("cb_1", "createVodPlayer", "{\"playList\":[{\"url\":\"" + STREAM + "\",\"resolution\":\"标清\"},{\"url\":\"" + STREAM + "2\",\"resolution\":\"高清\"}],"
                + "\"index\":1,\"title\":\"Trailer\"}");
        // Lets the VOD player prepare and start.
        host.idle(500);
        assertTrue(scripts(), scripts().contains("playerId") && events("onVodPlayerEvent").contains("play"));
        assertEquals("Trailer", text("wp_tv_title"));
        assertEquals("高清", text("wp_tv_definition"));
        host.run("click wp_iv_back");
        // The back button sends onCloseVodPlayerEvent to the page.
        assertTrue(scripts(), scripts().contains("onCloseVodPlayerEvent"));
        call("cb_4", "closeVodPlayer", "{}");
        // After closeVodPlayer the latest dialog no longer has the title view.
        assertTrue(view("wp_tv_title") == null);
    }

    @Test
    public void vodPlayerControls() {
        media(STREAM);
        media(STREAM + "2");
        open(PAGE);
        call("cb_1", "createVodPlayer", "{\"playList\":[{\"url\":\"" + STREAM + "\",\"resolution\":\"标清\"},{\"url\":\"" + STREAM + "2\",\"resolution\":\"高清\"}]}");
        host.idle(500);
        // Two clicks pause and then resume, after the two play events from the start.
        host.run("click wp_iv_play");
        host.run("click wp_iv_play");
        assertEquals(List.of("play", "play", "paused", "play", "play"), events("onVodPlayerEvent"));
        host.run("click wp_tv_rate");
        host.idle(100);
        // Picks the 1.5X entry from the rate list by its text.
        host.run("click 1.5X");
        assertEquals("1.5X", text("wp_tv_rate"));
        host.run("click wp_tv_definition");
        host.idle(100);
        host.run("click 标清");
        assertEquals("标清", text("wp_tv_definition"));
        host.run("click wp_iv_float_window");
        assertEquals(android.view.View.VISIBLE, view("wp_fl_float_window_mask").getVisibility());
        // The play button of the float window pauses, so the last event is paused.
        host.run("click wp_iv_float_play");
        assertEquals("paused", events("onVodPlayerEvent").get(events("onVodPlayerEvent").size() - 1));
        // a drag whose last moves before the release stay within the slop is no tap
        host.idle(200);
        android.view.View player = view("wp_fl_float_window_mask");
        // Walks up from the mask to the enclosing DragPlayerView, whose touch listener handles the
        // drag.
        while (!(player instanceof com.wellevia.activity.player.widget.DragPlayerView)) {
            player = (android.view.View) player.getParent();
        }
        // Each pair is {action, position}: down at 10, move to 60, move back to 11, up at 11, with
        // actions 0, 2 and 1 being DOWN, MOVE and UP; e[1] is used for both x and y.
        for (int[] e : new int[][]{{0, 10}, {2, 60}, {2, 11}, {1, 11}}) {
            org.robolectric.Shadows.shadowOf(player).getOnTouchListener().onTouch(player, android.view.MotionEvent.obtain(0, 0, e[0], e[1], e[1], 0));
        }
        assertEquals(android.view.View.GONE, view("wp_fl_float_window_mask").getVisibility());
    }

    @Test
    public void vodDoubleTapIsNoSingleTap() {
        // A 60 s clip, so it is still playing after the waits below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
        open(PAGE);
        call("cb_1", "createVodPlayer", "{\"playList\":[{\"url\":\"" + STREAM + "\",\"resolution\":\"标清\"}]}");
        host.idle(4500);
        android.view.View pad = view("wp_player_container");
        long t = android.os.SystemClock.uptimeMillis();
        // i % 2 alternates DOWN and UP, at t, t+60, t+120 and t+180: two taps 60 ms apart, a
        // double tap.
        for (int i = 0; i < 4; i++) {
            ((android.view.View.OnTouchListener) pad).onTouch(pad, android.view.MotionEvent.obtain(t, t + i * 60, i % 2, 50, 50, 0));
        }
        host.idle(100);
        // the double tap pauses and does not also show the controls as a single tap would
        assertEquals("paused", events("onVodPlayerEvent").get(events("onVodPlayerEvent").size() - 1));
        assertEquals(android.view.View.GONE, view("wp_rl_play_info").getVisibility());
        // a single tap shows them once no second tap follows
        for (int i = 0; i < 2; i++) {
            ((android.view.View.OnTouchListener) pad).onTouch(pad, android.view.MotionEvent.obtain(t + 1000, t + 1000 + i * 60, i, 50, 50, 0));
        }
        host.idle(400);
        assertEquals(android.view.View.VISIBLE, view("wp_rl_play_info").getVisibility());
    }

    android.view.View view(String name) {
        // Searches only the most recent dialog's window, so it finds player views only while that
        // dialog is the latest shown.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id(name));
    }

    String text(String name) {
        return ((android.widget.TextView) view(name)).getText().toString();
    }

    @Test
    public void liveShowOverlay() {
        media(STREAM);
        // host.run calls the static method the way the game would, passing the host's activity.
        host.run("com.wellevia.activity.ActivitySDK.openPortraitLiveShowView(activity, \"" + PAGE + "\")");
        host.idle(100);
        host.run("page load");
        // Gives the page size of 360×640 before the player is created.
        call("cb_1", "webViewInfo", "{\"width\":360,\"height\":640}");
        call("cb_2", "createVideoPlayer", "{\"url\":\"" + STREAM + "\",\"autoPlay\":true,\"position\":[0,0,160,90]}");
        host.idle(500);
        // a colour parseColor does not know is skipped
        call("cb_b", "setPlayerBackground", "{\"backgroundColor\":\"#fff\"}");
        host.run("com.wellevia.activity.ActivitySDK.setLiveShowMute(true)");
        host.run("com.wellevia.activity.ActivitySDK.hideLiveShowView()");
        host.run("com.wellevia.activity.ActivitySDK.showLiveShowView()");
        host.run("com.wellevia.activity.ActivitySDK.setScreenOrientation(1)");
        host.idle(600);
        call("cb_3", "getWebViewState", "{}");
        // mute pauses the sound; hiding pauses the player and tells the page, showing resumes it
        assertEquals(List.of("waiting", "play", "play", "paused", "paused", "play"), events("onVideoPlayerEvent"));
        String page = scripts().replace("\\", "");
        // Both backLive flags, false and true, orientation 1 and the state reply with isShow true
        // must all appear in the unescaped scripts.
        assertTrue(page, page.contains("backLive\",\"data\":{\"flag\":\"false") && page.contains("backLive\",\"data\":{\"flag\":\"true")
                && page.contains("onChangeScreenOrientation\",\"data\":{\"orientation\":\"1") && page.contains("isShow\":true"));
        // The overlay's gamediyview is present while the live show is open, and it is gone after
        // closeLiveShowView.
        assertTrue(host.top().findViewById(id("gamediyview")) != null);
        // a VOD player with an empty play list has nothing to play
        call("cb_4", "createVodPlayer", "{\"playList\":[]}");
        host.run("com.wellevia.activity.ActivitySDK.closeLiveShowView()");
        host.idle(300);
        assertTrue(host.top().findViewById(id("gamediyview")) == null);
    }

    @Test
    public void engineWebViewBoundToTheBridge() {
        // The created view is kept as web and later handed to closeUniWebView.
        host.run("web = new com.onevcat.uniwebview.UniWebView(activity, \"Game\")");
        host.run("web.loadUrl(\"" + PAGE + "\")");
        host.run("com.wellevia.activity.ActivitySDK.bindUniWebViewToBridge()");
        host.idle(100);
        host.run("page load");
        game.clear();
        // Sent raw because its payload has a type field and no data field, which call always adds.
        host.run("page yy://return/_fetchQueue/[{\"handlerName\":\"callWmNative\",\"data\":\"{\\\"funcname\\\":\\\"custom\\\",\\\"type\\\":\\\"report\\\"}\",\"callbackId\":\"cb_1\"}]");
        call("cb_2", "safariOpen", "{\"url\":\"https://activity.standin.example/page/102.html\"}");
        // safariOpen hands the URL to an outside intent recorded in host.outside.
        assertEquals("https://activity.standin.example/page/102.html",
                host.outside.getDataString());
        call("cb_3", "close", "{}");
        // The game callbacks in order: the report, safariOpen, a "closed" entry and close.
        assertTrue(game.toString(), game.get(0).contains("report") && game.get(1).contains("safariOpen")
                && game.get(2).startsWith("closed") && game.get(3).contains("close"));
        // the plug-in hides its view
        assertEquals(android.view.View.GONE, webOnScreen().getVisibility());
        // the game is done with its web view: the bridge lets go of it
        host.run("com.wellevia.activity.ActivitySDK.closeUniWebView(web)");
    }

    android.view.View webOnScreen() {
        // The last child of the content frame is the view added most recently.
        android.view.ViewGroup content = host.top().findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void fullScreenLocalVideo() throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // 16 bytes, so the file exists on disk; its playback uses the media info registered next.
        java.nio.file.Files.write(file.toPath(), new byte[16]);
        media(file.getPath());
        // The three calls give, in order, fail -501, fail -502 and complete, as asserted below.
        agent.PlayVideoWithPath("", listener());
        agent.PlayVideoWithPath(file.getPath(), listener());
        agent.PlayVideoWithPath(file.getPath(), listener());
        host.idle(4000);
        assertEquals(List.of("fail -501", "fail -502", "complete"), game);
        assertTrue(host.top().getWindow().getDecorView().findViewById(id("vodPlayer")) != null);
        agent.CloseVideoPlayer();
        assertTrue(host.top().getWindow().getDecorView().findViewById(id("vodPlayer")) == null);

        // A path with no file behind it; it adds fail -502, and the back button then adds fail
        // -508.
        agent.PlayVideoWithPath(file.getPath() + ".missing", listener());
        host.idle(500);
        // the failed video stays on screen until its back button closes it
        host.run("click wp_iv_back");
        assertEquals(List.of("fail -501", "fail -502", "complete", "fail -502", "fail -508"), game);
    }

    com.wellevia.unity.activity.OnActivitySDKCallback.IVodShowListener listener() {
        // Records each outcome in game as "complete" or "fail <code>".
        return new com.wellevia.unity.activity.OnActivitySDKCallback.IVodShowListener() {
            public void onComplete() {
                game.add("complete");
            }

            public void onFail(int code, String message) {
                game.add("fail " + code);
            }
        };
    }

    static int id(String name) {
        Context c = RuntimeEnvironment.getApplication();
        // Resolves an id name in the application's package; getIdentifier returns 0 for an unknown
        // name, so view() then finds nothing.
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }
}
