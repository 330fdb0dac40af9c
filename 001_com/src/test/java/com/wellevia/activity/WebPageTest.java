package com.wellevia.activity;

import android.content.Context;

import com.unity3d.player.UnityPlayer;
import com.wellevia.unity.activity.ActivityUnityAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ShadowPageWebView;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** W1, W3-W6: pages opened from the agent as Unity calls it, and page actions over the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    static final String PAGE = "https://activity.standin.example/page/101.html";
    final List<String> game = new ArrayList<>();
    final ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
    UnityHost host;

    @Before
    public void startGame() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        agent.init("{\"debug\":true,\"channelId\":\"155\",\"mediaId\":\"1\",\"signatureInfo\":{\"1001\":\"act-standin-key-1001\"}}",
                (name, result) -> game.add("action " + result), name -> game.add("closed " + name));
        ShadowPageWebView.scripts.clear();
    }

    @After
    public void closePages() {
        agent.closeWebView("Web");
        host.idle(300);
    }

    /** Opens a page as Unity does and lets the page load. */
    void open(String url) {
        assertEquals(0, agent.openWebViewByConfig("Web", url, "", () -> game.add("complete")));
        host.run("idle");
        host.run("page load");
        game.clear();
    }

    /** A page call of callWmNative as the bridge script queues it. */
    void call(String callbackId, String json) {
        host.run("page yy://return/_fetchQueue/[{\"handlerName\":\"callWmNative\",\"data\":\"" + json.replace("\"", "\\\"")
                + "\",\"callbackId\":\"" + callbackId + "\"}]");
    }

    String lastScript() {
        return ShadowPageWebView.scripts.get(ShadowPageWebView.scripts.size() - 1);
    }

    @Test
    public void pageActionIsAnsweredByTheGame() {
        open(PAGE);
        assertEquals(1, agent.QueryCurrentlyOpenedWebview());
        call("cb_1", "{\"funcname\":\"custom\",\"type\":\"myEvent\",\"data\":{\"a\":1}}");
        assertEquals(1, game.size());
        Matcher id = Pattern.compile("\"id\":\"(jsAction_\\d+)\"").matcher(game.get(0));
        assertTrue(game.get(0), id.find() && game.get(0).contains("myEvent"));

        agent.responseToJs("Web", "{\"id\":\"" + id.group(1) + "\",\"value\":{\"ok\":1}}");
        host.run("idle");
        assertTrue(lastScript(), lastScript().contains("_handleMessageFromNative") && lastScript().contains("cb_1")
                && lastScript().contains("ok"));

        call("cb_2", "{\"funcname\":\"noSuchAction\"}");
        assertTrue(lastScript(), lastScript().contains("cb_2") && lastScript().contains("-1"));
    }
}
