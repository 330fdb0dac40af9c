/*
 * Renders a chosen text as a QR image, points the system property standin.camera.image at that
 * PNG, then starts a scan through ActCodeBridge and advances the UnityHost loop until the expected
 * callback or dialog state appears. Before any test body runs, startGame stores the terms-agreed
 * flag, grants the camera permission and logs in a fresh user, so uid is always set. Callbacks
 * append plain strings to results, which await both polls and prints when it fails.
 */
package com.brimemex.fatigue.qrcode;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brimemex.onesdk.bridge.function.ActCodeBridge;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.ExtensionEndpoints;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F9, F10: the QR scans as Unity starts them; the camera films the image file standin.camera.image. */
@RunWith(RobolectricTestRunner.class)
public class QrScanJobsTest {
    /**
     * Static, so each new test instance logs in under a new name (qr1, qr2, ...) and no two tests
     * share an account.
     */
    private static final AtomicInteger users = new AtomicInteger();
    /**
     * A copy-on-write list lets callbacks append while await reads it through contains and
     * toString, without a ConcurrentModificationException.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private UnityHost host;
    private String uid;

    @Before
    public void startGame() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before the launch below reads the
        // preferences.
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        // Granted up front, so the scanner can use the camera without a permission request
        // stopping the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Thread.sleep(2100); // past the SDK's 2 s gap between inits, so this start inits anew
        host = UnityHost.launch();
        host.login("qr" + users.incrementAndGet());
        // Read after login, so codes built from it, such as one_ followed by the id, are tied to
        // this exact user.
        uid = OneSDKDevFacade.INSTANCE.getAccount().getUserId();
    }

    /**
     * Copies each bit of the 240x240 matrix to one pixel, black (0) for a set bit and white
     * (0xFFFFFF) otherwise. It then writes a temp PNG and publishes its path for the camera. Call
     * it before starting a scan; a later call replaces the frame for the next scan.
     */
    private static void film(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("frame", ".png");
        ImageIO.write(image, "png", file);
        System.setProperty("standin.camera.image", file.getPath());
    }

    /**
     * Polls up to 100 times with a 50 ms idle each, giving the condition about 5 s of simulated
     * time. The final check is repeated so a condition that turns true on the last idle still
     * passes. On failure, the message lists the collected results.
     */
    private void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.idle(50);
        }
        assertTrue(results.toString(), done.getAsBoolean());
    }

    /**
     * Returns null when there is no dialog or the latest one has closed, so await waits for a
     * dialog that is open now.
     */
    private static TextView view(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context app = RuntimeEnvironment.getApplication();
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(
                app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    @Test
    public void pcLoginScanConfirmsAndBindsTheCode() throws Exception {
        String code = "one_" + uid;
        // Starts with an empty value, so the final assertion shows that the confirm step wrote the
        // user id into this entry.
        ExtensionEndpoints.loginQrCodes.put(code, "");
        film(code);
        ActCodeBridge.getInstance().launchPCScanLogin(ok -> results.add("login " + ok));
        await(() -> view("lib_zxing_login_game_name") != null);
        assertTrue(view("lib_zxing_login_game_name").getText().toString().contains("星河游戏PC版"));
        // The name check only proves the confirmation dialog opened; clicking the login layout is
        // what triggers the bind and the true callback.
        host.run("click lib_zxing_login_layout");
        await(() -> results.contains("login true"));
        assertEquals(uid, ExtensionEndpoints.loginQrCodes.get(code));
    }

    @Test
    public void resolveScanTellsActivityCodesFromOthers() throws Exception {
        // A JSON payload typed activity must come back as activity with the whole text as the
        // link, while a plain URL comes back as other. Each scan needs its own frame filmed first.
        String activity = "{\"type\":\"activity\",\"id\":7}";
        film(activity);
        ActCodeBridge.getInstance().GetQRCodeScanResult((type, link) -> results.add(type + " " + link));
        await(() -> results.contains("activity " + activity));
        film("https://example.org/x");
        ActCodeBridge.getInstance().GetQRCodeScanResult((type, link) -> results.add(type + " " + link));
        await(() -> results.contains("other https://example.org/x"));
        // an album pick that is not a known image file has no path to scan
        assertNull(com.brimemex.fatigue.util.ImageFileUtil.getPathFromUri(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse("file:/sdcard/qr.bmp")));
    }

    @Test
    public void loginCodeWithNobodyLoggedInClosesTheResolveScanner() throws Exception {
        // With the token cleared nobody is logged in, so the resolve scanner, shown a one_ login
        // code, must close without reporting anything.
        OneSDKDevFacade.INSTANCE.getAccount().setToken("");
        film("one_" + uid);
        ActCodeBridge.getInstance().GetQRCodeScanResult((type, link) -> results.add(type + " " + link));
        // Resolved once, so the check below can spot the scanner's dialog by this view id among
        // all dialogs shown.
        int scanner = RuntimeEnvironment.getApplication().getResources().getIdentifier("barcode_scanner", "id",
                RuntimeEnvironment.getApplication().getPackageName());
        // True once some shown dialog holds the scanner view but is no longer showing, meaning the
        // scanner opened and then closed. getShownDialogs lists dialogs even after they close.
        BooleanSupplier closed = () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.findViewById(scanner) != null && !d.isShowing());
        for (int i = 0; i < 100 && !closed.getAsBoolean(); i++) {
            host.idle(50);
        }
        // The failure message carries the token, the top activity and each dialog's showing flag
        // and scanner presence, to tell a scanner that never opened from one that stayed open.
        assertTrue(results + " token=" + OneSDKDevFacade.INSTANCE.getAccount().getToken() + " top=" + host.top()
                + " dialogs=" + ShadowDialog.getShownDialogs().stream().map(d -> d.isShowing() + ":"
                + (d.findViewById(scanner) != null)).collect(Collectors.toList()), closed.getAsBoolean());
        // The close must come with no callback at all, so an empty list is part of the expected
        // outcome.
        assertTrue(results.isEmpty());
    }
}
