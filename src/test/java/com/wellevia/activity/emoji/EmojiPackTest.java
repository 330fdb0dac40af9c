/*
 * Runs downloadKeyboardEmojiData through a loaded chat page with two packs, one carrying
 * ActivityEndpoints.emojiMd5() and one carrying "00", and checks the result in three places: the
 * unpacked file on disk, the version kept in PrefsCache, and what
 * EmojiDataManager.checkoutLocalEmojiData reports. The page has to be opened and loaded before the
 * bridge message goes in. The download runs in the background, so each check first waits in a
 * bounded idle loop.
 */
package com.wellevia.activity.emoji;

import android.content.Context;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.panel.view.panel.emotion.EmotionData;
import com.wellevia.activity.utils.PrefsCache;
import com.wellevia.unity.activity.ActivityUnityAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.ActivityEndpoints;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P15: a page's downloadKeyboardEmojiData fetches, checks and unpacks the emoji packs the chat panel then uses. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPackTest {
    @Test
    public void pageDownloadsPacksAndAFalseMd5Fails() {
        // The agreement flag is written before UnityHost.launch(), so it is already in place when
        // the host starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        UnityHost host = UnityHost.launch();
        ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
        // The init JSON turns on debug and gives app 1001 its signature key; both callbacks are
        // null here.
        agent.init("{\"debug\":true,\"signatureInfo\":{\"1001\":\"act-standin-key-1001\"}}", null, null);
        agent.openWebViewByConfig("Web", "https://activity.standin.example/page/101.html", "", () -> { });
        host.run("idle");
        host.run("page load");
        String url = "https://" + ActivityEndpoints.HOST + "/emoji/smile.zip";
        // Pack "smile" has version 3 and the real hash; pack "bad" has version 1 and "00", which
        // the test expects not to match.
        String json = "{\"funcname\":\"downloadKeyboardEmojiData\",\"data\":{\"zipInfo\":["
                + "{\"version\":3,\"url\":\"" + url + "\",\"zipName\":\"smile\",\"zipFileMD5\":\"" + ActivityEndpoints.emojiMd5() + "\"},"
                + "{\"version\":1,\"url\":\"" + url.replace("smile", "other") + "\",\"zipName\":\"bad\",\"zipFileMD5\":\"00\"}]}}";
        // Every quote in the JSON is escaped so the whole payload can sit as a string value in the
        // fetch-queue message.
        host.run("page yy://return/_fetchQueue/[{\"handlerName\":\"callWmNative\",\"data\":\"" + json.replace("\"", "\\\"")
                + "\",\"callbackId\":\"cb_1\"}]");
        // The file the good pack should leave after unpacking, under a folder named by its
        // zipName.
        File pack = new File(EmojiDataManager.getInstance().getEmojiDir(), "smile/smile/1.png");
        PrefsCache prefs = PrefsCache.getInstance(SdkConfig.getInstance().getContext());
        // Waits up to 300 × 50 ms = 15 s, and stops early once the file exists and the stored
        // version under "smile" is 3.
        for (int i = 0; i < 300 && (!pack.exists() || prefs.getInt("smile") != 3); i++) {
            host.idle(50);
        }
        // The failure message joins zipStatusMap with every logged line containing "Exception" or
        // "Fail", so a failed run shows why.
        assertTrue(EmojiDataManager.getInstance().zipStatusMap + " " + org.robolectric.shadows.ShadowLog.getLogs().stream()
                .filter(l -> l.msg.contains("Exception") || l.msg.contains("Fail")).map(l -> l.msg).collect(java.util.stream.Collectors.toList()),
                pack.exists());
        assertEquals(3, prefs.getInt("smile"));
        List<String> panel = new ArrayList<>();
        // Each result is recorded as "ready N" or "failed N" with N taken from itemInfo.size,
        // which the checks below expect to equal the pack version.
        EmojiDataManager.getInstance().checkoutLocalEmojiData(new EmojiDataManager.EmojiCallback() {
            @Override
            public void onEmojiFailed(EmotionData itemInfo, String message) {
                panel.add("failed " + itemInfo.size);
            }

            @Override
            public void onEmojiReady(EmotionData itemInfo) {
                panel.add("ready " + itemInfo.size);
            }
        });
        // the good pack (version 3) is ready; the one whose md5 does not match (version 1) fails again
        for (int i = 0; i < 300 && !panel.contains("failed 1"); i++) {
            host.idle(50);
        }
        assertTrue(panel.toString(), panel.contains("ready 3") && panel.contains("failed 1") && !panel.contains("ready 1"));
        // Closes the page and idles so its teardown finishes inside this test.
        agent.closeWebView("Web");
        host.idle(300);
    }
}
