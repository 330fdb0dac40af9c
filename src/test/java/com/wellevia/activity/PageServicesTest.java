/*
 * Exercises the page's native services through the callWmNative bridge. Each test opens one page,
 * injects a queued call the way the bridge script would, and reads the native answer from the
 * scripts the shadow web view recorded. Every call here uses the same callbackId, cb_t. For that
 * reason the scripts list is cleared before each send and after each reply, so one answer is never
 * taken for the next. Flows that open system screens, such as permission requests, the share sheet
 * and the file picker, are advanced through the host's last outside intent, which the helpers
 * consume as they go.
 */
package com.wellevia.activity;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceMediaStore;
import standin.ShadowPageWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** W12-W17, A9, A12, A15: the page's services, asked by page actions and by the game. */
@RunWith(RobolectricTestRunner.class)
public class PageServicesTest extends PageTestBase {
    /**
     * Base for every page and endpoint URL in this class; paths such as /api/ajax or /img/pic.png
     * are appended to it.
     */
    static final String HOST = "https://activity.standin.example";

    @Before
    public void openPage() {
        agent.openWebViewByConfig("Web", HOST + "/page/101.html", "", null);
        host.run("idle");
        host.run("page load");
        // Drops the scripts produced by loading, so answer() can only match replies to calls made
        // by the test.
        ShadowPageWebView.scripts.clear();
    }

    /** The page's answer to a callWmNative call, once it came (waiting for the network up to 5 s). */
    String call(String json) {
        // Blocks on simulated time rather than wall time, because reply() advances the host's
        // clock while it waits.
        send(json);
        return reply();
    }

    /** The page's answer to the last call. */
    String reply() {
        // Polls at most 50 times, idling 100 ms each pass, for up to 5 s of simulated time. It
        // stops as soon as a cb_t script appears and otherwise returns null, which tests use to
        // assert that no answer came.
        for (int i = 0; i < 50 && answer() == null; i++) {
            host.idle(100);
        }
        String a = answer();
        // Clearing after reading keeps this answer from matching the next call, since all calls
        // share cb_t.
        ShadowPageWebView.scripts.clear();
        return a;
    }

    void send(String json) {
        ShadowPageWebView.scripts.clear();
        // The call JSON travels as a string inside the queued message, so its quotes are escaped
        // once. For example, {"funcname":"x"} becomes "{\"funcname\":\"x\"}" inside the data
        // field.
        host.run("page yy://return/_fetchQueue/[{\"handlerName\":\"callWmNative\",\"data\":\"" + json.replace("\"", "\\\"")
                + "\",\"callbackId\":\"cb_t\"}]");
    }

    /**
     * Returns the first recorded script that mentions cb_t; this is only the right reply because
     * send() and reply() clear the list around each call.
     */
    String answer() {
        for (String s : ShadowPageWebView.scripts) {
            if (s.contains("cb_t")) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void ajaxIsSignedAndCachedJsonRead() {
        // Key 1001 matches the signatureInfo entry passed to agent.init in the base class, so this
        // request is signed. The answer must echo the parameter x1 and carry client:true. The
        // reply is JSON inside a string inside a script, so a quote shows up escaped three levels
        // deep in the script text.
        String a = call("{\"funcname\":\"ajax\",\"data\":{\"url\":\"" + HOST + "/api/ajax\",\"signatureKey\":\"1001\",\"appId\":\"1001\",\"headerFlag\":\"1\",\"params\":{\"a\":\"x1\"}}}");
        assertTrue(a, a.contains("x1") && a.contains("client\\\\\\\":true"));
        // The same request without signatureKey and appId is rejected by the endpoint as "sign
        // error".
        a = call("{\"funcname\":\"ajax\",\"data\":{\"url\":\"" + HOST + "/api/ajax\",\"params\":{\"a\":\"x1\"}}}");
        assertTrue(a, a.contains("sign error"));
        // A URL that cannot be parsed is answered with code -2 without any request being made.
        a = call("{\"funcname\":\"ajax\",\"data\":{\"url\":\"not a url\"}}");
        assertTrue(a, a.contains("-2"));
        // A JSON file that is served comes back with its list field, while a missing one is
        // answered with -502.
        a = call("{\"funcname\":\"ajaxJsonCache\",\"data\":{\"url\":\"" + HOST + "/api/data.json\"}}");
        assertTrue(a, a.contains("list"));
        a = call("{\"funcname\":\"ajaxJsonCache\",\"data\":{\"url\":\"" + HOST + "/api/none.json\"}}");
        assertTrue(a, a.contains("-502"));
    }

    @Test
    public void infoQueriesAreAnswered() {
        // Each info query is checked only for one key of its reply, not for the values.
        assertTrue(call("{\"funcname\":\"getDeviceInfo\"}").contains("code"));
        assertTrue(call("{\"funcname\":\"custom\",\"type\":\"getLoginData\"}").contains("code"));
        assertTrue(call("{\"funcname\":\"webViewInfo\"}").contains("scalePercent"));
        assertTrue(call("{\"funcname\":\"getWebViewState\"}").contains("isShow"));
        assertTrue(call("{\"funcname\":\"canPlayVideo\"}").contains("canPlay"));
        assertTrue(call("{\"funcname\":\"canPlayVod\"}").contains("canPlay\\\\\\\":true"));
        // Changing a web view property answers with an empty object.
        assertTrue(call("{\"funcname\":\"updateWebViewProperty\",\"data\":{\"bounces\":false}}").contains("{}"));
        // screenRotate is only logged: no answer
        assertEquals(null, call("{\"funcname\":\"screenRotate\",\"data\":{\"orientation\":\"landscape\"}}"));
        // The null above took the full 5 s wait; the log line is the only trace the rotation
        // request leaves.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("webViewRotate start.")));
    }

    /** Answers each system permission screen the app opens. */
    void answerPermissions(String answer) {
        // Idles first so that a permission screen the app is about to open has time to appear.
        host.run("idle");
        // Keeps answering while the app's latest outside screen is a permission request, so a
        // chain of requests (one opened as each is answered) is handled request by request.
        while (host.outside != null && host.outside.getAction().endsWith("REQUEST_PERMISSIONS")) {
            Intent asked = host.outside;
            host.run("permission " + answer);
            host.run("idle");
            // If answering opened nothing new, the same Intent object is still there; clearing it
            // ends the loop instead of answering it forever.
            if (host.outside == asked) {
                host.outside = null;
            }
        }
    }

    /** The outside screen the app opened last. */
    Intent started() {
        // Idles so that a start the app has queued is performed, then consumes the intent so the
        // next call only sees a newer one.
        host.run("idle");
        Intent last = host.outside;
        host.outside = null;
        return last;
    }

    @Test
    public void storageExpiryCacheActIdsAndCookies() {
        // Writes k1 and then reads it back through the same funcname; the presence of value
        // decides between write and read.
        call("{\"funcname\":\"database\",\"data\":{\"key\":\"k1\",\"value\":\"v1\"}}");
        assertTrue(call("{\"funcname\":\"database\",\"data\":{\"key\":\"k1\"}}").contains("v1"));
        String page = HOST + "/page/102.html";
        // Disables the next showing of page 102 with an expiry one minute from the current clock,
        // so the expiry has not yet passed when it is checked.
        call("{\"funcname\":\"notifyNextShow\",\"data\":{\"url\":\"" + page + "\",\"disable\":1,\"expireTime\":" + (System.currentTimeMillis() + 60000) + "}}");
        // The disabled page must be refused when asked with kgDisable set to 1.
        assertTrue(!com.wellevia.activity.biz.TakePicCacheManager.getInstance().isTakePicAllowed(host.top(), page, java.util.Map.of("kgDisable", "1")));
        // Adds act id 77, then a query must list exactly [77].
        call("{\"funcname\":\"changeDatabaseActIdStatus\",\"data\":{\"type\":\"add\",\"actIds\":[77]}}");
        String a = call("{\"funcname\":\"changeDatabaseActIdStatus\",\"data\":{\"type\":\"query\"}}");
        assertTrue(a, a.contains("[77]"));
        // Sets a cookie first, so that the null read afterwards proves clearCookie removed it.
        android.webkit.CookieManager.getInstance().setCookie(HOST, "s=1");
        assertTrue(call("{\"funcname\":\"clearCookie\"}").contains("code"));
        assertEquals(null, android.webkit.CookieManager.getInstance().getCookie(HOST));
    }

    @Test
    public void shareSheetAndExternalOpen() throws Exception {
        send("{\"funcname\":\"actSDKShare\",\"data\":{\"shareType\":2,\"shareContent\":\"hi\",\"shareTitle\":\"T\",\"shareUrl\":\"https://x.example/\"}}");
        Intent sent = started();
        assertEquals("hi https://x.example/", sent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // safariOpen hands the URL to an outside view intent, whose data must be the URL
        // unchanged.
        call("{\"funcname\":\"safariOpen\",\"data\":{\"url\":\"https://x.example/\"}}");
        assertEquals("https://x.example/", String.valueOf(started().getData()));
        DeviceMediaStore.install();
        // Share type 3 is an image share. It downloads imageUrl and asks for permissions first, so
        // the share sheet appears only after answerPermissions and the download, hence the wait of
        // up to 5 s below.
        send("{\"funcname\":\"actSDKShare\",\"data\":{\"shareType\":3,\"shareContent\":\"hi\",\"imageUrl\":\"" + HOST + "/img/pic.png\"}}");
        answerPermissions("allow");
        for (int i = 0; i < 50 && host.outside == null; i++) {
            host.idle(100);
        }
        // The shared image is a content URI in EXTRA_STREAM of the wrapped send intent; it is
        // decoded to check that real picture bytes were written.
        android.net.Uri image = started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        try (java.io.InputStream in = host.top().getContentResolver().openInputStream(image)) {
            assertTrue(android.graphics.BitmapFactory.decodeStream(in).getWidth() > 0);
        }
    }

    @Test
    public void imageIsPickedCompressedAndUploaded() throws Exception {
        // Creates an 80 x 60 PNG in the cache directory that the pickers return.
        java.io.File photo = photo();
        // Cleared so that uploads index 0 and index 1 are this test's two uploads.
        standin.PageServiceEndpoints.uploads.clear();
        // Fields shared by the three picker and upload calls: the upload URL, form field name,
        // target width 40, height 30 and JPEG quality 80.
        String upload = "\"url\":\"" + HOST + "/api/upload\",\"fieldName\":\"pic\",\"width\":\"40\",\"height\":\"30\",\"quality\":\"80\"";
        send("{\"funcname\":\"uploadImgPicker\",\"data\":{" + upload + "}}");
        // Chooses Files in the picker dialog, grants whatever permissions are asked, and then
        // returns the photo as the chosen file.
        host.run("click Files");
        answerPermissions("allow");
        host.run("result ok " + photo);
        assertTrue(reply().contains("pic.png"));
        // The endpoint records each upload as field, byte count and format; "pic <n> jpeg" shows
        // that the PNG was recompressed as JPEG before sending.
        assertTrue(standin.PageServiceEndpoints.uploads.toString(), standin.PageServiceEndpoints.uploads.get(0).matches("pic \\d+ jpeg"));
        // uploadImg without an img field is answered with -2.
        assertTrue(call("{\"funcname\":\"uploadImg\",\"data\":{\"url\":\"" + HOST + "/api/upload\"}}").contains("-2"));
        String png = java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(photo.toPath()));
        // Sends the same PNG as Base64 under the field name b64, by swapping the name in the
        // shared fields.
        call("{\"funcname\":\"uploadImg\",\"data\":{\"img\":\"" + png + "\"," + upload.replace("\"pic\"", "\"b64\"") + "}}");
        assertTrue(standin.PageServiceEndpoints.uploads.toString(), standin.PageServiceEndpoints.uploads.get(1).matches("b64 \\d+ jpeg"));
        // imgPicker goes through the same picker steps, but its answer must carry the image as
        // img.
        send("{\"funcname\":\"imgPicker\",\"data\":{" + upload + "}}");
        host.run("click Files");
        answerPermissions("allow");
        host.run("result ok " + photo);
        assertTrue(reply().contains("img"));
    }

    @Test
    public void imagesAreSavedToTheAlbumUnlessRefused() throws Exception {
        DeviceMediaStore.install();
        java.util.List<String> saved = new java.util.ArrayList<>();
        byte[] png = java.nio.file.Files.readAllBytes(photo().toPath());
        agent.SaveImageToPhotoAlbum(png, null, listener(saved));
        answerPermissions("deny");
        agent.SaveImageToPhotoAlbum(png, null, listener(saved));
        answerPermissions("allow");
        agent.SaveImageToPhotoAlbum(null, photo().getPath(), listener(saved));
        // Waits up to 5 s of simulated time for all three results, since saves finish
        // asynchronously.
        for (int i = 0; i < 50 && saved.size() < 3; i++) {
            host.idle(100);
        }
        // A refused permission fails the save with -504; both allowed saves succeed.
        assertEquals(java.util.List.of("fail -504", "ok", "ok"), saved);
        // savePhoto downloads the URL and saves it; the first answer's text must contain 成功, and a
        // URL that is not served gives -7.
        assertTrue(call("{\"funcname\":\"savePhoto\",\"data\":{\"url\":\"" + HOST + "/img/pic.png\"}}").contains("成功"));
        assertTrue(call("{\"funcname\":\"savePhoto\",\"data\":{\"url\":\"" + HOST + "/img/none.png\"}}").contains("-7"));
        // Captures a 50 x 40 region at (10, 10) with cutFlag 1 after permissions are granted.
        send("{\"funcname\":\"screenShots\",\"data\":{\"x\":10,\"y\":10,\"width\":50,\"height\":40,\"cutFlag\":\"1\"}}");
        answerPermissions("allow");
        assertTrue(reply().contains("成功"));

        // below Android Q the picture is copied into DCIM, whole
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 28);
        send("{\"funcname\":\"savePhoto\",\"data\":{\"url\":\"" + HOST + "/img/pic.png\"}}");
        answerPermissions("allow");
        assertTrue(reply().contains("成功"));
        // Looks for the saved file by its name ending pic.png in DCIM.
        java.io.File[] dcim = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM)
                .listFiles((dir, name) -> name.endsWith("pic.png"));
        android.graphics.Bitmap pic = android.graphics.BitmapFactory.decodeFile(dcim[0].getPath());
        // The saved file must decode to a 40 x 30 bitmap; the failure message shows the file size
        // in bytes.
        assertTrue(dcim[0].length() + " bytes", pic != null && pic.getWidth() == 40 && pic.getHeight() == 30);
    }

    /**
     * Records each save result as "ok" or "fail <code>" in the given list, in callback order.
     */
    com.wellevia.unity.activity.OnActivitySDKCallback.ISaveAlbumPhotoListener listener(java.util.List<String> saved) {
        return new com.wellevia.unity.activity.OnActivitySDKCallback.ISaveAlbumPhotoListener() {
            public void onSuccess() {
                saved.add("ok");
            }

            public void onFail(int code, String message) {
                saved.add("fail " + code);
            }
        };
    }

    java.io.File photo() throws Exception {
        // Rewrites photo.png in the cache directory on every call, so each caller gets a fresh 80
        // x 60 ARGB_8888 PNG at quality 100.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(photo));
        return photo;
    }

    @Test
    public void imagePreviewPagesAndSavesAndIsShownOnce() throws Exception {
        DeviceMediaStore.install();
        String open = "{\"funcname\":\"openImageBrowser\",\"data\":{\"imageFilePaths\":[\"" + photo() + "\"],\"imageUrls\":[\"" + HOST + "/img/pic.png\"]}}";
        send(open);
        host.run("idle");
        // The preview is the latest dialog, and its pager is found by resource id.
        com.wellevia.album.view.viewpager.ViewPager pager = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.wellevia.activity.R.id.wp_vp_container);
        assertEquals(0, pager.getCurrentItem());
        // The right button moves to item 1; the left button goes back, so the save that follows
        // acts on item 0.
        host.run("click wp_iv_right_btn");
        assertEquals(1, pager.getCurrentItem());
        host.run("click wp_iv_left_btn");
        host.run("click wp_iv_save_photo");
        // Saving is asynchronous, so this waits up to 5 s for the toast.
        for (int i = 0; i < 50 && org.robolectric.shadows.ShadowToast.getLatestToast() == null; i++) {
            host.idle(100);
        }
        assertEquals("保存成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A second open while the preview is shown is answered with -9.
        assertTrue(call(open).contains("-9"));
        host.run("click wp_iv_close");
        send(open);
        // Read at once without reply()'s wait, so this checks that reopening after closing gave no
        // immediate answer.
        assertEquals(null, answer());
    }

    @Test
    public void templateIsRenderedToAnImageAndBadInputRefused() throws Exception {
        // Closes the page opened by the base class first.
        agent.closeWebView("Web");
        host.idle(300);
        java.io.File html = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "card/index.html");
        html.getParentFile().mkdirs();
        // The template loads content.js, which generateGraphic writes next to index.html from the
        // Base64 content.
        java.nio.file.Files.write(html.toPath(), "<html><script src=content.js></script></html>".getBytes());
        java.util.List<String> results = new java.util.ArrayList<>();
        ActivitySDK.OnCaptureCallback callback = new ActivitySDK.OnCaptureCallback() {
            public void onSuccess(String path, byte[] bytes) {
                results.add(path + " " + bytes.length);
            }

            public void onFail(int code, String message) {
                results.add("fail " + code);
            }
        };
        // Text that is not JSON fails with -6.
        ActivitySDK.getInstance().generateGraphic(host.top(), "not json", callback);
        // A template with no address fails with -1.
        ActivitySDK.getInstance().generateGraphic(host.top(), "{\"template\":{}}", callback);
        String template = "{\"template\":{\"address\":\"" + html + "\"},\"content\":\"aGVsbG8=\",\"needImageData\":true}";
        ActivitySDK.getInstance().generateGraphic(host.top(), template, callback);
        host.run("idle");
        // The written content.js must hold the decoded content, hello.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(html.getParent(), "content.js").toPath())).contains("hello"));
        // the page's script: its content size, then ready once drawn
        host.run("page load");
        // The page reports a 100 x 50 content size and then signals it is drawn; the capture is
        // then written as capture.jpeg in the external cache directory.
        host.run("page answer \"{\\\"width\\\":100,\\\"height\\\":50}\"");
        host.run("idle");
        host.run("js Android.onRenderReady()");
        host.idle(1000);
        // A second render whose page reports 0 x 0 fails with -5.
        ActivitySDK.getInstance().generateGraphic(host.top(), template, callback);
        host.run("idle");
        host.run("page load");
        host.run("page answer \"{\\\"width\\\":0,\\\"height\\\":0}\"");
        java.io.File image = new java.io.File(host.top().getExternalCacheDir(), "capture.jpeg");
        // The success entry is the file path followed by its byte length, which must equal the
        // returned image bytes.
        assertEquals(java.util.List.of("fail -6", "fail -1", image + " " + image.length(), "fail -5"), results);
        // The saved image width must follow the width the page reported.
        assertEquals(100, android.graphics.BitmapFactory.decodeFile(image.getPath()).getWidth());
    }

    @Test
    public void mediaIsSharedToTheForumAfterSizeChecks() throws Exception {
        agent.closeWebView("Web");
        host.idle(300);
        java.util.List<String> shared = new java.util.ArrayList<>();
        com.wellevia.unity.activity.OnActivitySDKCallback.ICommonEventCallback callback = new com.wellevia.unity.activity.OnActivitySDKCallback.ICommonEventCallback() {
            public void onSuccess() {
                shared.add("ok");
            }

            public void onFail(int code, String message) {
                shared.add("fail " + code);
            }
        };
        String forum = "{\"id\":\"f1\",\"value\":{\"url\":\"" + HOST + "/forum/index.html\",\"shareType\":";
        // 3 << 20 is 3,145,728 bytes, checked against a videoLimitSize of 1, and this is refused
        // with -501.
        agent.graphicClippingAndShareSocialForumWithUrl(forum + "1,\"videoLimitSize\":1}}", new byte[3 << 20], 3 << 20, callback);
        // Empty picture bytes are refused with -501 as well.
        agent.graphicClippingAndShareSocialForumWithUrl(forum + "0}}", new byte[0], 0, callback);
        assertEquals(java.util.List.of("fail -501", "fail -501"), shared);
        byte[] png = java.nio.file.Files.readAllBytes(photo().toPath());
        // A real PNG passes the checks and opens the forum page.
        agent.graphicClippingAndShareSocialForumWithUrl(forum + "0}}", png, png.length, callback);
        host.run("idle");
        host.run("page load");
        // The forum page is the one page now open.
        assertEquals(1, agent.QueryCurrentlyOpenedWebview());
        // The forum page's sharePageComplete is what reports success to the game.
        send("{\"funcname\":\"sharePageComplete\"}");
        host.run("idle");
        // the crop page opened on the forum page's signal
        assertEquals(java.util.List.of("fail -501", "fail -501", "ok"), shared);
    }
}
