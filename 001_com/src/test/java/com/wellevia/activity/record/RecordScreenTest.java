package com.wellevia.activity.record;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.UnityHost;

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
        UnityHost.callbacks.clear();
        host.run(AGENT + "init(\"{\\\"signatureInfo\\\":{\\\"1001\\\":\\\"act-standin-key-1001\\\"}}\", null, null)");
        host.run(AGENT + "StartRecordScreen(\"{\\\"videoWidth\\\":360,\\\"videoHeight\\\":640}\", IStartRecordScreenCallback)");
        host.run("result ok"); // microphone
    }

    private boolean called(String start) {
        for (int i = 0; i < 40; i++) {
            synchronized (UnityHost.callbacks) {
                if (UnityHost.callbacks.stream().anyMatch(c -> c.startsWith(start))) {
                    return true;
                }
            }
            host.idle(50);
        }
        return false;
    }

    @Test
    public void consentStartsTheBoundServiceRecording() {
        host.run("result ok");
        assertTrue(UnityHost.callbacks.toString(), called("IStartRecordScreenCallback.onStartRecord()"));
        host.idle(1000);
        host.run(AGENT + "StopRecordScreen()");
        // the device's encoders give no samples, so the muxed file stays empty
        assertTrue(UnityHost.callbacks.toString(), called("IStartRecordScreenCallback.onFail(-502, output file is null)"));
    }

    @Test
    public void cancelledConsentFails() {
        host.run("result cancel");
        assertTrue(called("IStartRecordScreenCallback.onFail(-502, onActivityResult error"));
    }
}
