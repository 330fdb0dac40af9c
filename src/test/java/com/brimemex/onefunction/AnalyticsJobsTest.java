/*
 * Checks the analytics API of OneFunctionSDK inside a Robolectric app launched through UnityHost.
 * It covers the device info map, the emulator check with a set build fingerprint, and an event
 * from CdKeyEventReporter reaching the events recorded by DfgaEndpoints with its app id, task id
 * and body. StandInServer starts once for the class. Each test commits the term-agreement flag
 * before launching the host.
 */
package com.brimemex.onefunction;

import android.content.Context;
import android.os.Build;

import com.brimemex.fatigue.cdkey.CdKeyEventReporter;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.google.gson.JsonObject;
import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.core.event.ExtraInfoEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.DfgaEndpoints;
import standin.StandInServer;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F15: device info, the emulator check and a signed event reaching the DFGA collector. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    /**
     * The Robolectric application, used both for the preference writes and as the context passed
     * to the SDK calls.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private UnityHost launch() {
        // commit rather than apply writes the flag synchronously, so it is stored before
        // UnityHost.launch runs.
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        return UnityHost.launch();
    }

    @Test
    public void deviceInfoAndEmulatorCheck() {
        // Set before launch and before the check, so Build.FINGERPRINT already holds this text
        // when it is read; the ext info asserted below starts with "fingerprint=".
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        UnityHost host = launch();
        assertEquals(Build.MODEL, OneFunctionSDK.analyticsAPI().getDeviceInfo(app).get("model"));
        // Copy-on-write list because the emulator callback may be delivered from another thread.
        List<EmulatorInfo> infos = new CopyOnWriteArrayList<>();
        OneFunctionSDK.analyticsAPI().identifyAndroidEmulator(app, infos::add);
        // Runs 50 ms of queued work so the callback has added its info; without it infos.get(0)
        // could throw IndexOutOfBoundsException.
        host.idle(50);
        assertEquals(1, infos.get(0).getType());
        assertTrue(infos.get(0).getExtInfo().startsWith("fingerprint="));
    }

    @Test
    public void signedEventReachesTheCollector() {
        UnityHost host = launch();
        // a parallel-mode event of a blocked type holds back no later upload
        app.getSharedPreferences("dfga_sdk", Context.MODE_PRIVATE).edit().putBoolean("dfga_logger_blocked", true).commit();
        new ExtraInfoEvent.Builder().setContext(app).setKey("blocked").setMode(0).build().complete();
        // The blocked flag is cleared before the cd-key event is reported, so only the mode-0
        // event was completed while it was set.
        app.getSharedPreferences("dfga_sdk", Context.MODE_PRIVATE).edit().putBoolean("dfga_logger_blocked", false).commit();
        CdKeyEventReporter.INSTANCE.reportOpenCdKeyView(app);
        // Polls at most 100 times at 50 ms, about 5 s, and stops as soon as an openCDKeyView event
        // is recorded; if none arrives, findFirst().get() below throws NoSuchElementException.
        for (int i = 0; i < 100 && DfgaEndpoints.events.stream().noneMatch(e -> "openCDKeyView".equals(e.get("eventKey").getAsString())); i++) {
            host.idle(50);
        }
        JsonObject event = DfgaEndpoints.events.stream()
                .filter(e -> "openCDKeyView".equals(e.get("eventKey").getAsString())).findFirst().get();
        // Fields of the event body as the collector received it.
        assertEquals("1001", event.get("appId").getAsString());
        assertEquals("12", event.get("taskId").getAsString());
        assertTrue(event.get("body").getAsString().contains("miitErrorCode"));
    }
}
