/*
 * Starts screen recording through ActivityUnityAgent.StartRecordScreen the way Unity calls it,
 * then checks the callbacks collected in UnityHost.callbacks. startGameAndInit launches the host,
 * installs DeviceMediaStore, clears the callbacks, inits the agent and asks for a 360×640
 * recording saved to the album, answering the microphone screen with ok. Each test then answers
 * the next screen itself. called() polls for a callback by prefix, so the checks wait for
 * asynchronous results instead of sleeping a fixed time.
 */
package com.wellevia.activity.record;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.DeviceMediaStore;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P14: screen recording as Unity starts it through ActivityUnityAgent after the game starts. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest {
    private static final String AGENT = "com.wellevia.unity.activity.ActivityUnityAgent.";
    private UnityHost host;

    @Before
    public void startGameAndInit() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_fatigue_user_term_cache_file",
                Context.MODE_PRIVATE).edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        DeviceMediaStore.install();
        // Callbacks are cleared before init, so later counts cover only this test's run.
        UnityHost.callbacks.clear();
        host.run(AGENT + "init(\"{\\\"signatureInfo\\\":{\\\"1001\\\":\\\"act-standin-key-1001\\\"}}\", null, null)");
        host.run(AGENT + "StartRecordScreen(\"{\\\"videoWidth\\\":360,\\\"videoHeight\\\":640,\\\"saveAlbum\\\":true}\", IStartRecordScreenCallback)");
        host.run("result ok"); // microphone
    }

    /** The first callback starting so, waited for up to 2 s. */
    private String called(String start) {
        // Polls up to 40 × 50 ms = 2 s. Each scan holds the list's own lock, so it does not
        // interleave with code that locks the same list.
        for (int i = 0; i < 40; i++) {
            synchronized (UnityHost.callbacks) {
                for (String c : UnityHost.callbacks) {
                    if (c.startsWith(start)) {
                        return c;
                    }
                }
            }
            host.idle(50);
        }
        // The error lists every callback received, to show what came instead.
        throw new AssertionError("no " + start + " in " + UnityHost.callbacks);
    }

    @Test
    public void consentRecordsMixesAndSavesToTheAlbum() throws Exception {
        // This second "ok" answers the recording consent that follows the microphone screen.
        host.run("result ok");
        called("IStartRecordScreenCallback.onStartRecord()");
        // A second start while a recording is running must fail with -502 "Running now.".
        host.run(AGENT + "StartRecordScreen(\"{}\", IStartRecordScreenCallback)");
        called("IStartRecordScreenCallback.onFail(-502, Running now.)");
        host.idle(1000);
        host.run(AGENT + "StopRecordScreen()");
        String ok = called("IStartRecordScreenCallback.onSuccess(");
        // Takes the text between the first '(' and the final ')', for example
        // "onSuccess(/d/a.mp4)" gives "/d/a.mp4".
        File mp4 = new File(ok.substring(ok.indexOf('(') + 1, ok.length() - 1));
        MediaExtractor mixed = new MediaExtractor();
        mixed.setDataSource(mp4.getPath());
        assertEquals("video and audio", 2, mixed.getTrackCount());
        try (Cursor album = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "mime_type=?", new String[]{"video/mp4"}, null)) {
            assertTrue(album.moveToFirst());
            // The album's first video/mp4 entry must point to a file of the same length as the
            // returned recording.
            assertEquals(mp4.length(), new File(album.getString(0)).length());
        }
    }

    @Test
    public void cancelledConsentOrOldAndroidFailsAndStopAnswersNothing() {
        host.run("result cancel");
        called("IStartRecordScreenCallback.onFail(-502, onActivityResult error");
        host.run(AGENT + "StopRecordScreen()");
        host.idle(1000);
        // Stopping after a failed start must add no callback, so only the onFail is left in the
        // list.
        assertEquals(UnityHost.callbacks.toString(), 1, UnityHost.callbacks.size());
        // below Android 10 there is no playback capture: refused
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 28);
        try {
            host.run(AGENT + "StartRecordScreen(\"{}\", IStartRecordScreenCallback)");
            called("IStartRecordScreenCallback.onFail(-502, Not Support. Low Android Version.)");
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
