/*
 * Sets up what every page test shares, and undoes it afterwards. The user-terms flag is stored
 * before the host starts, and the singleton agent is initialised with debug output and signature
 * info. Because the agent and the page registry live for the whole process, a page left open by an
 * earlier test is closed before this one begins, and the page named Web is closed after each test.
 * Callbacks that reach the game are appended to game as "action <result>" or "closed <name>".
 */
package com.wellevia.activity;

import android.content.Context;

import com.wellevia.unity.activity.ActivityUnityAgent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.ShadowPageWebView;
import standin.UnityHost;

/** What the page tests share: the game started with the terms agreed, the activity SDK set up, no page left open. */
public abstract class PageTestBase {
    static final String PAGE = "https://activity.standin.example/page/101.html";
    /**
     * Callbacks that reached the game, in arrival order; subclasses clear it after a page has
     * loaded.
     */
    final List<String> game = new ArrayList<>();
    /**
     * A process-wide singleton, so its state carries over between tests unless it is closed.
     */
    final ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
    UnityHost host;

    @Before
    public void startGame() {
        // commit() writes at once, so the agreed flag is stored before the host launches and reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        // Key 1001 in signatureInfo is the one the signed ajax calls name.
        agent.init("{\"debug\":true,\"channelId\":\"155\",\"mediaId\":\"1\",\"signatureInfo\":{\"1001\":\"act-standin-key-1001\"}}",
                (name, result) -> game.add("action " + result), name -> game.add("closed " + name));
        // Runs after init, so that a leftover page is closed through the freshly set-up agent.
        closeOpenPage(host);
        ShadowPageWebView.scripts.clear();
    }

    /** Closes a page that an earlier test left open in this process. */
    public static void closeOpenPage(UnityHost host) {
        // The registry yields the id of the open page, or null when none is open.
        String open = com.wellevia.activity.js.WebViewRegistry.getInstance().getActWebViewId();
        if (open != null) {
            ActivityUnityAgent.getInstance().closeWebView(open);
            // Gives the close 300 ms of simulated time to finish before the test starts.
            host.idle(300);
        }
    }

    @After
    public void closePages() {
        // Closes only the page named Web; pages under other names are caught by closeOpenPage at
        // the next start.
        agent.closeWebView("Web");
        host.idle(300);
    }
}
