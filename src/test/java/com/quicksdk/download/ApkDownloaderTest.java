/*
 * Drives ApkDownloader against the server started once for the class, recording each Handler
 * message's what code so the tests can check the sequence a download reports. JUnit makes a new
 * instance per test method, so each test starts with an empty list.
 */
package com.quicksdk.download;

import android.os.Handler;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** O14: a game package downloaded from the stand-in server, with progress, and a cancelled one. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    /**
     * The handler appends while the test reads and asserts, so a copy-on-write list tolerates both
     * at once.
     */
    private final List<Integer> what = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> what.add(m.what));

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Stops after 100 rounds of host.idle(100), or earlier once end or 4 has been seen, so a run
     * that reports 4 stops waiting early and is left to the assertions.
     */
    private void waitFor(UnityHost host, int end) {
        for (int i = 0; i < 100 && !what.contains(end) && !what.contains(4); i++) {
            host.idle(100);
        }
    }

    @Test
    public void downloadReportsSizeProgressAndDone() {
        UnityHost host = UnityHost.launch();
        ApkDownloader downloader = new ApkDownloader(host.top(), handler);
        downloader.startDownload("https://onesdk.example/download/game.apk", "game.apk");
        waitFor(host, 5);

        // The first code must be 2, and 3 and 5 must both appear; 3 * 1024 * 1024 = 3145728 bytes
        // is why both MB counters read 3.
        assertEquals(Integer.valueOf(2), what.get(0));
        assertTrue(what.contains(3) && what.contains(5));
        assertEquals(3, downloader.getTotalMb());
        assertEquals(3, downloader.getDownloadedMb());
        assertEquals(3 * 1024 * 1024, new File(downloader.createSaveDir(), "game.apk").length());
    }

    @Test
    public void cancelledDownloadLeavesNoFile() {
        UnityHost host = UnityHost.launch();
        ApkDownloader downloader = new ApkDownloader(host.top(), handler);
        downloader.startDownload("https://onesdk.example/download/game.apk", "other.apk");
        // Cancelling straight after the start, before any idling, must still report 6 and leave no
        // file of that name in the save directory.
        downloader.cancel();
        waitFor(host, 6);

        assertTrue(what.contains(6));
        assertFalse(new File(downloader.createSaveDir(), downloader.fileName).exists());
    }
}
