/*
 * Exercises the agent's album multi-pick, camera capture, single pick with crop, image editor and
 * video save, mostly by direct Java calls on ActivityUnityAgent.getInstance(). Each test launches
 * the game with the user terms agreed, installs DeviceMediaStore as the device's media store, and
 * inits with an app key for 1001. photo writes blank JPEGs under external DCIM and registers them.
 * Listeners append a success value or an Integer fail code to the shared results list, and
 * waitForResult idles the host until that list grows. Host commands such as "click iv_img 1",
 * "result ok path" and "page ..." drive the picker, returned results and page bridge.
 */
package com.wellevia.unity.activity;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.bean.open.SingleMediaInfo;
import com.wellevia.album.bean.MediaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.DeviceMediaStore;
import standin.ShadowPageWebView;
import standin.UnityHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P5-P8: album pick, camera, single pick, image editor and video save, as Unity calls the activity agent. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
    /**
     * Entries arrive in callback order and tests read them by index, so the order of calls within
     * a test matters.
     */
    private final List<Object> results = new ArrayList<>();
    private UnityHost host;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        // Installed after the launch, so the picker queries only the files added by this test.
        DeviceMediaStore.install();
        host.run("com.wellevia.unity.activity.ActivityUnityAgent.init(\"{\\\"signatureInfo\\\":{\\\"1001\\\":"
                + "\\\"act-standin-key-1001\\\"}}\", null, null)");
    }

    /**
     * Tests that skip this call run without media permission; albumRefusals uses that to get -504.
     */
    private void grantMedia() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA);
    }

    /**
     * Writes a w×h blank bitmap as a quality-90 JPEG, registers it as image/jpeg and returns its
     * path.
     */
    private String photo(String name, int w, int h) throws Exception {
        File file = new File(app.getExternalFilesDir("DCIM"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DeviceMediaStore.add(file.getPath(), "image/jpeg");
        return file.getPath();
    }

    /**
     * Success adds the picked list and failure adds the Integer code, so each results entry is
     * either a List or an Integer.
     */
    private OnActivitySDKCallback.IOpenActivityCallback albumListener() {
        return new OnActivitySDKCallback.IOpenActivityCallback() {
            @Override
            public void onSuccess(List<MediaInfo> list) {
                results.add(list);
            }

            @Override
            public void onFail(int code, String message) {
                results.add(code);
            }
        };
    }

    /**
     * n is fixed at entry; the loop stops once results grows or after 100 × 50 ms, and returns
     * quietly on timeout, leaving the following get to fail.
     */
    private void waitForResult() {
        for (int i = 0, n = results.size(); i < 100 && results.size() == n; i++) {
            host.idle(50);
        }
    }

    @Test
    public void multiPickOfTwoImagesAndAVideo() throws Exception {
        grantMedia();
        photo("a.jpg", 400, 300);
        photo("b.jpg", 200, 400);
        File clip = new File(app.getExternalFilesDir("DCIM"), "c.mp4");
        // 2 << 20 is 2,097,152 zero bytes, a 2 MB clip, so it must pass the 4097 MB video limit.
        Files.write(clip.toPath(), new byte[2 << 20]);
        DeviceMediaStore.add(clip.getPath(), "video/mp4");

        // 4097 MB is above 2 MB (in int arithmetic it was 1 MB)
        agent.OpenActAlbum("{\"mediaType\":0,\"maxCount\":3,\"needCut\":true,\"videoLimitSize\":4097}", albumListener());
        host.run("idle");
        // Picks the first three grid items, which are the two photos and the clip.
        host.run("click iv_img 1");
        host.run("click iv_img 2");
        host.run("click iv_img 3");
        host.run("click _album_tv_finish");
        waitForResult();

        @SuppressWarnings("unchecked") List<MediaInfo> picks = (List<MediaInfo>) results.get(0);
        assertEquals(3, picks.size());
        int videos = 0;
        for (MediaInfo info : picks) {
            if (info.isVideo()) {
                videos++;
                // The video is returned with its original path, while images must point at
                // existing files even with needCut set.
                assertEquals(clip.getPath(), info.getShowPath());
            } else {
                assertTrue(info.isImage() && new File(info.getShowPath()).isFile());
            }
        }
        assertEquals(1, videos);
    }

    @Test
    public void albumRefusals() throws Exception {
        // Invalid JSON fails with -502; "{}" without permission waits for the permission prompt,
        // which the cancel answers with -504.
        agent.OpenActAlbum("not json", albumListener());
        agent.OpenActAlbum("{}", albumListener());
        host.run("idle");
        host.run("result cancel");
        assertEquals(-502, results.get(0));
        assertEquals(-504, results.get(1));

        grantMedia();
        agent.OpenActAlbum("{}", albumListener());
        host.run("idle");
        // With permission granted, backing out of the picker fails with -502.
        host.top().onBackPressed();
        host.run("idle");
        assertEquals(-502, results.get(2));
    }

    @Test
    public void cameraPhotoFromThePicker() throws Exception {
        grantMedia();
        agent.OpenActAlbum("{\"showCamera\":true}", albumListener());
        host.run("idle");
        // The camera button starts ACTION_IMAGE_CAPTURE outside the app; the answer carries the
        // path of a new 64×48 photo.
        host.run("click _album_takePhoto");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.outside.getAction());
        host.run("result ok " + photo("shot.jpg", 64, 48));
        waitForResult();

        @SuppressWarnings("unchecked") MediaInfo shot = ((List<MediaInfo>) results.get(0)).get(0);
        assertEquals(64, shot.width);
        assertTrue(new File(shot.path).isFile());
    }

    @Test
    public void singlePickIsCroppedAndResized() throws Exception {
        grantMedia();
        photo("wide.jpg", 400, 200);
        // A 400×200 photo with forceEdit, output 120×90 and a single crop ratio must come back as
        // bytes decoding to exactly 120×90.
        agent.OpenAlbumSingle("{\"forceEdit\":true,\"outputWidth\":120,\"outputHeight\":90,\"cropRatios\":[1]}",
                new OnActivitySDKCallback.IOpenAlbumSingleCallback() {
                    @Override
                    public void onSuccess(SingleMediaInfo info) {
                        results.add(info);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        results.add(code);
                    }
                });
        host.run("idle");
        host.run("click iv_img 1");
        host.run("click _album_tv_finish");
        waitForResult();

        SingleMediaInfo info = (SingleMediaInfo) results.get(0);
        Bitmap out = BitmapFactory.decodeByteArray(info.data, 0, info.data.length);
        assertEquals(120, out.getWidth());
        assertEquals(90, out.getHeight());
    }

    @Test
    public void pagePickerRepliesToThePageAfterTheLicenceAskAtInit() throws Exception {
        // An init with an empty signature followed by the user info leaves a known user before the
        // real init.
        agent.init("{\"signatureInfo\":{}}", null, null);
        agent.setGameUserInfo("{\"uid\":\"u1\",\"appId\":\"1001\",\"token\":\"t1\",\"roleId\":\"r1\",\"serviceId\":\"1\"}");
        // The log is cleared so only messages from the second init onward are searched.
        ShadowLog.clear();
        // a returning player: the SDK's init asks the video-crop licence from its built-in host, not served here
        agent.init("{\"debug\":true,\"cutAlbumVideoEnable\":true,\"signatureInfo\":{\"1001\":\"act-standin-key-1001\"}}", null, null);
        grantMedia();
        String path = photo("page.jpg", 80, 60);
        agent.openWebViewByConfig("Web", "https://activity.standin.example/page/101.html", "", null);
        host.run("idle");
        host.run("page load");
        // Cleared after the page load, so only scripts sent in reply to the picker request are
        // checked.
        ShadowPageWebView.scripts.clear();
        // The bridge queue carries one callWmNative message asking for showAlbumPicker with
        // mediaType 1, one image and uploadType 2, under callback id cb_1.
        host.run("page yy://return/_fetchQueue/[{\"handlerName\":\"callWmNative\",\"data\":\"{\\\"funcname\\\":"
                + "\\\"showAlbumPicker\\\",\\\"data\\\":{\\\"mediaType\\\":1,\\\"maxImageCount\\\":1,"
                + "\\\"uploadType\\\":2}}\",\"callbackId\":\"cb_1\"}]");
        host.run("click iv_img 1");
        host.run("click _album_tv_finish");
        // Backslashes are stripped so the nested escaped JSON can be matched with plain quotes.
        String page = String.join("\n", ShadowPageWebView.scripts).replace("\\", "");
        assertTrue(page, page.contains("{\"type\":\"onSupportCropVideo\",\"data\":{\"status\":\"0\"}}")
                && page.contains("onStartLoadingFiles") && page.contains("\"filePath\":\"actcustomprotocol://" + path));
        boolean asked = false;
        // Polls for up to 100 × 50 ms until the console log shows the licence request failing on
        // host resolution.
        for (int i = 0; i < 100 && !asked; i++, host.idle(50)) {
            asked = ShadowLog.getLogsForTag("wp_log_console_wellevia").stream().anyMatch(l -> l.msg.contains("ActivityAlbumManager onError. throwable = Unable to resolve host"));
        }
        assertTrue(asked);
        // Closed so the page does not stay open after this test.
        agent.closeWebView("Web");
        host.idle(300);
    }

    private OnActivitySDKCallback.IImageEditorListener editListener() {
        return new OnActivitySDKCallback.IImageEditorListener() {
            @Override
            public void onSuccess(String base64) {
                // Decodes the editor's Base64 output, so tests receive raw image bytes.
                results.add(Base64.decode(base64, Base64.DEFAULT));
            }

            @Override
            public void onFail(int code, String message) {
                results.add(code);
            }
        };
    }

    @Test
    public void imageEditFromBytesSavesToTheAlbumAndRemovesTheTempFile() throws Exception {
        grantMedia();
        String path = photo("edit.jpg", 300, 200);
        // Edits bytes with no path and the save flag set: the output must be square, the temp
        // Pictures folder emptied, and exactly one Pictures row added.
        agent.OpenImageEdit(Files.readAllBytes(new File(path).toPath()), null, true, editListener());
        waitForResult();

        Bitmap out = BitmapFactory.decodeByteArray((byte[]) results.get(0), 0, ((byte[]) results.get(0)).length);
        assertEquals(out.getWidth(), out.getHeight());
        File temp = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        assertEquals(0, temp.listFiles().length);
        try (Cursor c = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                "relative_path=?", new String[]{"Pictures"}, null)) {
            assertEquals(1, c.getCount());
        }

        // Edits from a path without saving; the source file must stay in place.
        agent.OpenImageEdit(null, path, false, editListener());
        waitForResult();
        assertTrue(results.size() == 2 && new File(path).isFile());
        // With neither bytes nor path the failure -502 is reported before the call returns, so no
        // wait is needed.
        agent.OpenImageEdit(null, null, false, editListener());
        assertEquals(-502, results.get(2));
    }

    @Test
    public void videoIsSavedToTheGallery() throws Exception {
        grantMedia();
        File clip = new File(app.getExternalFilesDir(null), "clip.mp4");
        // Three known bytes let the gallery copy be compared byte for byte.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        List<String> answers = new ArrayList<>();
        OnActivitySDKCallback.ISaveAlbumVideoListener listener = new OnActivitySDKCallback.ISaveAlbumVideoListener() {
            @Override
            public void onSuccess() {
                answers.add("ok");
            }

            @Override
            public void onFail(int code, String message) {
                answers.add(String.valueOf(code));
            }
        };
        agent.SaveVideoToPhotoAlbum(clip.getPath(), listener);
        // A missing file must fail with -502; the two answers can arrive in either order, so only
        // their presence is checked.
        agent.SaveVideoToPhotoAlbum(clip.getPath() + ".gone", listener);
        for (int i = 0; i < 40 && answers.size() < 2; i++) {
            host.idle(50);
        }

        assertTrue(answers.contains("ok") && answers.contains("-502"));
        // Exactly one Movies row must exist, and its file must hold the same three bytes.
        try (Cursor c = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_data"},
                "relative_path=?", new String[]{"Movies"}, null)) {
            assertTrue(c.moveToFirst());
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(c.getString(0)).toPath()));
            assertFalse(c.moveToNext());
        }
    }
}
