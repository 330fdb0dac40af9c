/*
 * Runs COS uploads and downloads started from page actions and from CosUploadDownloadManager, and
 * checks them against CosEndpoints, which records stored objects, assets registered by uuid, and
 * CDN reads. startGame launches the host, initialises the agent with the signature key for appId
 * 1001, points it at the COS host and sets user u1. It then closes any page left open and clears
 * the recorded scripts. Callbacks append text to got, and since results arrive asynchronously,
 * tests poll with waitFor before asserting; page searches the recorded scripts.
 */
package com.wellevia.activity.cos;

import android.content.Context;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.unity.activity.ActivityUnityAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.CosEndpoints;
import standin.ShadowPageWebView;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P1-P4, A16: COS uploads and downloads from page actions and the manager, against the stand-in bucket. */
@RunWith(RobolectricTestRunner.class)
public class CosStorageTest {
    final ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
    final CosUploadDownloadManager cos = CosUploadDownloadManager.getInstance();
    /**
     * A CopyOnWriteArrayList lets callbacks add entries while the test thread reads and prints the
     * list without a ConcurrentModificationException.
     */
    final List<String> got = new CopyOnWriteArrayList<>();
    Context ctx;
    UnityHost host;

    @Before
    public void startGame() {
        ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        // The signature key is given for appId 1001, the same appId setGameUserInfo uses. Together
        // with uid u1, these form the /1001/<businessType>/u1/ prefix of uploaded CDN URLs.
        agent.init("{\"debug\":true,\"channelId\":\"155\",\"mediaId\":\"1\",\"signatureInfo\":{\"1001\":\"act-standin-key-1001\"}}", null, null);
        agent.SetCosHost("https://" + CosEndpoints.API);
        agent.setGameUserInfo("{\"uid\":\"u1\",\"appId\":\"1001\",\"token\":\"t1\",\"roleId\":\"r1\",\"serviceId\":\"1\"}");
        // The agent is a singleton, so a page left open elsewhere would still be open here. It is
        // closed first and given 300 ms to finish.
        String open = com.wellevia.activity.js.WebViewRegistry.getInstance().getActWebViewId();
        if (open != null) {
            agent.closeWebView(open);
            host.idle(300);
        }
        // Clearing here makes page() match only scripts produced by this test.
        ShadowPageWebView.scripts.clear();
    }

    @After
    public void closePage() {
        // This leaves the singleton agent with no page named Web open for the next test.
        agent.closeWebView("Web");
        host.idle(300);
    }

    void open() {
        agent.openWebViewByConfig("Web", "https://activity.standin.example/page/101.html", "", null);
        host.run("idle");
        host.run("page load");
    }

    void call(String id, String json) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslashes
        // added for the quotes would be doubled too, and the data string would break.
        host.run("page yy://return/_fetchQueue/[{\"handlerName\":\"callWmNative\",\"data\":\"" + json.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\",\"callbackId\":\"" + id + "\"}]");
    }

    void waitFor(BooleanSupplier done) {
        // This polls at most 200 times with 50 ms of idle each, 10 s in all, and stops as soon as
        // done holds. On a timeout, the final assert reports got and the scripts.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            host.idle(50);
        }
        assertTrue(got + " " + ShadowPageWebView.scripts, done.getAsBoolean());
    }

    boolean page(String text) {
        return ShadowPageWebView.scripts.stream().anyMatch(s -> s.contains(text));
    }

    File file(String name, byte[] data) throws Exception {
        File f = new File(ctx.getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    ICosUploadCallback upload() {
        return new ICosUploadCallback() {
            public void onSuccess(String uuid, String url) { got.add(uuid + " " + url); }
            public void onFail(String uuid, int code, String msg) { got.add(uuid + " fail " + code + " " + msg); }
        };
    }

    ICosUploadParamCallback param() {
        return new ICosUploadParamCallback() {
            public void onSuccess(String uuid, String url, String json) { got.add(uuid + " " + url + " " + json); }
            public void onFail(String uuid, int code, String msg) { got.add(uuid + " fail " + code + " " + msg); }
        };
    }

    ICosDownloadCallback download() {
        return new ICosDownloadCallback() {
            // This records the path and the bytes as text, or null when no bytes came back.
            public void onSuccess(String uuid, String path, byte[] data) { got.add(uuid + " " + path + " " + (data == null ? null : new String(data))); }
            public void onFail(String uuid, int code, String msg) { got.add(uuid + " fail " + code + " " + msg); }
        };
    }

    @Test
    public void p1_pageUploadsAFileBytesGoUpAndASecondPageUploadIsBusy() throws Exception {
        open();
        File f = file("note.txt", "page file".getBytes());
        String upload = "{\"funcname\":\"uploadNativeFile2Cloud\",\"data\":{\"uploadType\":3,\"mediaType\":\"file\",\"filePaths\":[\"actcustomprotocol://" + f + "\"]}}";
        call("cb_1", upload);
        // The same upload, sent again before the first ends, is answered at once on cb_2 with -9,
        // so no wait is needed before the check.
        call("cb_2", upload);
        assertTrue(ShadowPageWebView.scripts.toString(), page("cb_2") && page("-9"));
        waitFor(() -> page("onUploadNativeFileSuccess"));
        // The success script carries the CDN URL with its slashes JSON-escaped and then escaped
        // again, so the match has \\\/ between 1001 and file.
        assertTrue(page("cos-cdn.standin.example\\\\\\/1001\\\\\\/file"));
        // The stored object's bytes equal the uploaded file's content.
        assertTrue(CosEndpoints.objects.keySet().toString(), CosEndpoints.objects.values().stream().anyMatch(b -> new String(b).equals("page file")));

        // A direct upload of raw bytes with businessType chat and uuid b1 goes under
        // /1001/chat/u1/ on the CDN host.
        cos.uploadFile(ctx, null, new CosUploadBean.Builder().setBusinessType("chat").setUuid("b1").setData("bytes".getBytes()).build(), upload());
        waitFor(() -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).startsWith("b1 https://" + CosEndpoints.CDN + "/1001/chat/u1/"));
        // substring(3) drops "b1 " and leaves the URL, which must match the asset registered under
        // b1. waitFor allows that registration to come after the callback.
        waitFor(() -> got.get(0).substring(3).equals(CosEndpoints.assets.get("b1")));
    }

    @Test
    public void p2_imagesVideoAndListsUploadAndAMustUploadTypeIsChecked() throws Exception {
        byte[] png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);
        // Five uploads start without waiting on each other: i1 and i3 by bytes with a param
        // callback, i2 from a file by signature, v1 as a video from a file, and a list of two
        // images that reports once.
        cos.uploadImage(ctx, "act-standin-key-1001", new CosUploadBean.Builder().setBusinessType("avatar").setUuid("i1").setData(png).build(), param());
        cos.uploadImageBySignature(ctx, "sig", new com.wellevia.activity.bean.open.CosUploadSignatureBean.Builder().setBusinessType("avatar")
                .setCustomFileName("i2.png").setFilePath(file("a.png", png).getPath()).setUuid("i2").build(), upload());
        // i3 uses businessType mustAudit with no key, and its asset registration is awaited
        // separately at the end.
        cos.uploadImage(ctx, null, new CosUploadBean.Builder().setBusinessType("mustAudit").setUuid("i3").setData(png).build(), param());
        cos.uploadVideo(ctx, null, new CosUploadBean.Builder().setBusinessType("video").setUuid("v1").setFilePath(file("v.mp4", "mp4".getBytes()).getPath()).build(),
                new ICosUploadVideoParamCallback() {
                    public void onSuccess(String uuid, String cover, String url, String json) { got.add(uuid + " " + url); }
                    public void onFail(String uuid, int code, String msg) { got.add(uuid + " fail " + code + " " + msg); }
                });
        cos.uploadImageList(ctx, null, List.of(new CosUploadBean.Builder().setBusinessType("avatar").setUuid("l1").setData(png).build(),
                new CosUploadBean.Builder().setBusinessType("avatar").setUuid("l2").setData(png).build()), results -> got.add("list " + results.size()));
        // There are five callbacks in all, because the list reports once, as "list 2", for its two
        // images. Any fail entry lacks the CDN URL and so fails the check.
        waitFor(() -> got.size() == 5);
        assertTrue(got.toString(), got.stream().allMatch(s -> s.contains("https://" + CosEndpoints.CDN) || s.equals("list 2")));
        waitFor(() -> CosEndpoints.assets.containsKey("i3"));
    }

    /** The device's gallery: one photo in MediaStore. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * This is the path served as the gallery's single photo. The test sets it before the
         * provider is registered.
         */
        static String photo;

        public boolean onCreate() { return true; }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            // The columns come from the caller. addRow needs exactly four of them to match the
            // four values, or MatrixCursor throws.
            android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
            // Every query, whatever its selection, gets this same single row.
            c.addRow(new Object[]{photo, 1, 68, 0});
            return c;
        }
    }

    @Test
    public void p3_pickThenUploadIsRefusedWithoutPermissionCancelledOrUploaded() throws Exception {
        byte[] png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);
        Gallery.photo = file("photo.png", png).getPath();
        // The provider is registered under the authority media, the one MediaStore uses, so
        // gallery queries reach Gallery.
        org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
        com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback picked = new com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback() {
            public void onSuccess(String[] urls, String[] infos) { got.add("picked " + urls[0]); }
            public void onFail(int code, String msg) { got.add("fail " + code); }
        };
        // The first attempt has its permission denied, which is reported as fail -504.
        cos.chooseImageUpload(host.top(), picked);
        host.run("idle");
        host.run("permission deny");
        // On the second attempt both permissions are allowed, then back leaves the picker, which
        // is reported as fail -502.
        cos.chooseImageUpload(host.top(), picked);
        host.run("idle");
        host.run("permission allow");
        // images, then videos
        host.run("permission allow");
        host.top().onBackPressed();
        // The third attempt goes through to an upload.
        cos.chooseImageUpload(host.top(), picked);
        host.run("idle");
        // the device turned while the picker shows
        android.content.res.Configuration turned = new android.content.res.Configuration(host.top().getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // UnityHost keeps its activity controllers in a private stack. The last one is the picker
        // on top, and it gets the orientation change.
        java.util.List<org.robolectric.android.controller.ActivityController<?>> stack = org.robolectric.util.ReflectionHelpers.getField(host, "stack");
        stack.get(stack.size() - 1).configurationChange(turned);
        // In the picker's content root, child 1 is the photo grid and child 2 is the control that
        // confirms the selection.
        android.view.ViewGroup screen = (android.view.ViewGroup) ((android.view.ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        android.widget.GridView grid = (android.widget.GridView) screen.getChildAt(1);
        // The item view is built from the adapter and its selector is clicked, which chooses the
        // one gallery photo.
        grid.getAdapter().getView(0, null, grid).findViewById(ctx.getResources().getIdentifier("wp_item_selector_num_origin", "id", ctx.getPackageName())).performClick();
        screen.getChildAt(2).performClick();
        waitFor(() -> got.size() == 3);
        // The results keep the order of the attempts. The upload lands under businessType
        // albumPicture for app 1001 and user u1.
        assertEquals(got.subList(0, 2), List.of("fail -504", "fail -502"));
        assertTrue(got.get(2), got.get(2).startsWith("picked https://" + CosEndpoints.CDN + "/1001/albumPicture/u1/"));
    }

    @Test
    public void p4_downloadsByNameUrlAndUuidMergeDuplicatesAndHitTheCache() throws Exception {
        // System.nanoTime gives a new file name on each run, so no earlier download of this URL is
        // reused.
        String url = "https://" + CosEndpoints.CDN + "/1001/avatar/u1/d" + System.nanoTime() + ".png";
        // The object is stored under the URL's path, and the URL is registered as uuid d9.
        CosEndpoints.objects.put(java.net.URI.create(url).getPath(), "d-bytes".getBytes());
        CosEndpoints.assets.put("d9", url);
        CosEndpoints.cdnReads.clear();
        CosDownloadBean byName = new CosDownloadBean.Builder().setBusinessType("avatar").build();
        // The download by name uses businessType avatar plus the file name from the URL's last
        // segment, after the final '/'.
        byName.customFileName = url.substring(url.lastIndexOf('/') + 1);
        cos.downloadImage(ctx, byName, download());
        waitFor(() -> got.size() == 1);
        // Holding the CDN replies keeps the two identical URL downloads below in flight together.
        CosEndpoints.cdnHold = new java.util.concurrent.CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            CosDownloadBean toFile = new CosDownloadBean.Builder().setUrl(url).build();
            toFile.needFilePath = true;
            cos.downloadImage(ctx, toFile, download());
        }
        CosEndpoints.cdnHold.countDown();
        waitFor(() -> got.size() == 3);
        // There are two reads: one for the name download and one shared by the two duplicate URL
        // downloads, which were merged.
        assertEquals(2, CosEndpoints.cdnReads.size());
        for (int i = 0; i < 2; i++) {
            CosDownloadBean byUuid = new CosDownloadBean.Builder().setUuid("d9").build();
            byUuid.cutRule = "imageMogr2/thumbnail/100x";
            cos.downloadImageDefault(ctx, byUuid, download());
            // A fixed copy is taken for each round because the lambda needs an effectively final
            // value; it is 4 and then 5.
            int n = 4 + i;
            waitFor(() -> got.size() == n);
        }
        // The first uuid download with the cut rule adds one CDN read and the second is served
        // from the cache, so the reads stop at 3.
        assertEquals(CosEndpoints.cdnReads.toString(), 3, CosEndpoints.cdnReads.size());
        // The cut rule is appended to the URL as its query.
        assertTrue(CosEndpoints.cdnReads.get(2).endsWith("?imageMogr2/thumbnail/100x"));
        com.wellevia.activity.bean.open.CosBatchDownloadBean batch = new com.wellevia.activity.bean.open.CosBatchDownloadBean();
        batch.uuids = new java.util.ArrayList<>(List.of("d9"));
        batch.businessType = "avatar";
        // The batch download by uuid for d9 adds the sixth result.
        cos.downloadBatchImageByUuid(ctx, batch, download());
        waitFor(() -> got.size() == 6);
        assertTrue(got.toString(), got.stream().noneMatch(s -> s.contains("fail")));
    }

    @Test
    public void a16_debugLogsAreZippedUploadedAndRegistered() throws Exception {
        // Files in debuglogs under the external files directory are what uploadLogFile collects
        // and uploads.
        File logs = new File(ctx.getExternalFilesDir(""), "debuglogs");
        logs.mkdirs();
        Files.write(new File(logs, "game.log").toPath(), "log line".getBytes());
        open();
        call("cb_1", "{\"funcname\":\"uploadLogFile\",\"data\":{\"content\":\"it broke\"}}");
        // The answer on cb_1 names the uploaded log, whose asset key begins with log_.
        waitFor(() -> page("cb_1"));
        assertTrue(ShadowPageWebView.scripts.toString(), page("log_"));
        assertTrue(CosEndpoints.assets.keySet().stream().anyMatch(k -> k.startsWith("log_")));
        call("cb_2", "{\"funcname\":\"querySupportReportDebugSDKLogFiles\"}");
        // The query is answered on cb_2 straight away, without waiting.
        assertTrue(page("cb_2"));
    }
}
