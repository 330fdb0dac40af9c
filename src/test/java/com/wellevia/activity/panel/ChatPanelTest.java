package com.wellevia.activity.panel;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.sdk.mxsdk.im.core.ShadowNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.ActivityEndpoints;
import standin.KefuMomentEndpoints;
import standin.ShadowPageWebView;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** W20, V1-V7: the customer-service chat page (chatPage=1) with its input bar, from the game's start. */
@RunWith(RobolectricTestRunner.class)
public class ChatPanelTest {
    /**
     * Each host command is this prefix plus the static method name and its argument text.
     */
    private static final String AGENT = "com.wellevia.unity.activity.ActivityUnityAgent.";
    /**
     * The URL already has a query, so v4 can simply append "&webViewMode=1".
     */
    private static final String PAGE = "https://" + ActivityEndpoints.HOST + "/page/101.html?chatPage=1&showCloseButton=1";
    /** The page's size as the game gives it: the whole screen. */
    private static final String SIZE = "{\\\"width\\\":-1,\\\"height\\\":-1}";
    /**
     * A fresh host is launched for every test in openChatPage.
     */
    private UnityHost host;

    @Before
    public void openChatPage() throws Exception {
        // set(null, null) clears a static field, so the test starts without a PrefsCache prefs
        // object cached by an earlier test.
        java.lang.reflect.Field prefs = com.wellevia.activity.utils.PrefsCache.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        // The init JSON is escaped three times because it is a quoted argument inside the command
        // string.
        host.run(AGENT + "init(\"{\\\"serviceEnable\\\":true,\\\"signatureInfo\\\":{\\\"1001\\\":\\\""
                + ActivityEndpoints.APP_KEY + "\\\"}}\", OnJsActionCallback, OnWebCloseCallback)");
        host.run(AGENT + "SetActivityHost(\"https://" + ActivityEndpoints.HOST + "\")");
        host.run(AGENT + "SetCosHost(\"https://" + standin.CosEndpoints.API + "\")");
        // Role r1 is set before the page opens; v1 relies on drafts being kept under a key per
        // role.
        role("r1");
        // The KEFU account is marked online before the service info is requested, and the 1500 ms
        // idle lets that request finish before the page opens.
        ShadowNative.setOnline(KefuMomentEndpoints.KEFU, true);
        host.run(AGENT + "GetVipServiceUserInfo(ICustomerServiceInfoBeanCallback)");
        host.idle(1500);
        open();
    }

    /**
     * Sets uid u1, token t1, serviceId 1 and VIP level 3, changing only the role id between calls.
     */
    private void role(String roleId) {
        host.run(AGENT + "setGameUserInfo(\"{\\\"uid\\\":\\\"u1\\\",\\\"token\\\":\\\"t1\\\",\\\"roleId\\\":\\\"" + roleId
                + "\\\",\\\"serviceId\\\":\\\"1\\\",\\\"roleVip\\\":\\\"3\\\",\\\"roleName\\\":\\\"Hero\\\"}\")");
    }

    private void open() {
        // Opens the page at full-screen size and loads it, then clears the recorded scripts so
        // load-time output is not mistaken for an action's reply.
        host.run(AGENT + "openWebViewByConfig(\"Chat\", \"" + PAGE + "\", \"" + SIZE + "\", OnWebCompleteListener)");
        host.run("page load");
        ShadowPageWebView.scripts.clear();
    }

    /** A view of the open chat dialog. */
    private <T extends View> T view(String id) {
        // Resolves the id by its resource name in the app package and searches only the most
        // recently shown dialog, which is where the chat bar lives.
        return ShadowDialog.getLatestDialog().findViewById(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName()));
    }

    @After
    public void close() {
        // Closes the page, uninits MXSdk, idles so pending work drains, then resets ShadowNative
        // so online state and messages do not carry into the next test.
        host.run(AGENT + "closeWebView(\"Chat\")");
        com.sdk.mxsdk.MXSdk.getInstance().unInit(null);
        host.idle(300);
        ShadowNative.reset();
    }

    /** The page's answer to a callWmNative action. */
    private String call(String action, String data) {
        send(action, data);
        return reply();
    }

    /** The page's answer to the last action (waiting up to 5 s), or null. */
    private String reply() {
        // Polls up to 50 × 100 ms = 5 s. Each pass scans a copy of the list, so the scan never
        // walks the live list while it grows, and returns the first script that carries cb_t.
        for (int i = 0; i < 50; i++) {
            for (String s : new java.util.ArrayList<>(ShadowPageWebView.scripts)) {
                if (s.contains("cb_t")) {
                    return s;
                }
            }
            host.idle(100);
        }
        return null;
    }

    /** The voice engine set up as the game does it (P13). */
    private void voiceEngine() {
        // Initialises the voice engine for role r1, user u1 and service 1, then waits up to 5 s
        // for the onSuccess callback.
        host.run("com.wellevia.activity.audio.AudioOperationManager.setPlatformInit(\"r1\", \"u1\", \"1\", 1, 5, IAudioRoomInitCallback)");
        for (int i = 0; i < 50 && !UnityHost.callbacks.contains("IAudioRoomInitCallback.onSuccess()"); i++) {
            host.idle(100);
        }
    }

    private void send(String action, String data) {
        ShadowPageWebView.scripts.clear();
        // Builds {"funcname":"<action>","data":<data>} with its quotes escaped; with null data the
        // data key is left out, for example send("getKeyboardInputHeight", null).
        host.run("page yy://return/_fetchQueue/[{\"handlerName\":\"callWmNative\",\"data\":\"{\\\"funcname\\\":\\\"" + action
                + "\\\"" + (data == null ? "" : ",\\\"data\\\":" + data.replace("\"", "\\\"")) + "}\",\"callbackId\":\"cb_t\"}]");
    }

    @Test
    public void w20_historyResendDownloadEvaluateAudio() {
        // The KEFU account sends a text message "hello", and the idle gives it time to be stored
        // before history is asked for.
        ShadowNative.receive(KefuMomentEndpoints.KEFU, 1, "{\"text\":\"hello\"}");
        host.idle(300);
        // An empty lastMsgSeq with count 10 asks for the newest stored messages.
        String a = call("vipCustomerServiceGetLocalMsg", "{\"lastMsgSeq\":\"\",\"count\":10}");
        assertTrue(a, a.contains("hello"));
        // Resending a clientMsgId that was never sent is expected to answer with 1002.
        a = call("resendVipCustomerServiceMsg", "{\"clientMsgId\":\"none\"}");
        assertTrue(a, a.contains("1002"));
        a = call("vipCustomerServiceDownloadFile", "{\"uuid\":\"https://" + ActivityEndpoints.HOST + "/page/101.html\",\"resourceType\":1}");
        assertTrue(a, a.contains("filePath"));
        a = call("vipCustomerServiceEvaluate", "{\"sessionId\":\"" + KefuMomentEndpoints.KEFU + "\",\"evaluate\":\"5\"}");
        // The reply is JSON nested inside a script string, so "code":0 appears with escaped
        // quotes. The evaluation must also be recorded as "<KEFU>: 5".
        assertTrue(a, a.contains("\\\\\\\"code\\\\\\\":0") && KefuMomentEndpoints.evaluations.contains(KefuMomentEndpoints.KEFU + ": 5"));
        // with the voice engine set up, a voice message plays to its end
        voiceEngine();
        // Writes a one-byte kefu.ptt into the cache dir, giving the play action an existing file.
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kefu.ptt");
        voice.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(voice)) {
            out.write(1);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        host.run("media " + voice + " 200");
        a = call("vipCustomerServicePlayAudioFile", "{\"path\":\"" + voice + "\",\"audioId\":\"a1\",\"clientMsgId\":\"m1\"}");
        // The reply must name both the played file and its clientMsgId m1.
        assertTrue(a, a.contains("kefu.ptt") && a.contains("m1"));
    }

    @Test
    public void v1_barKeepsTheDraftPerRoleAndResetCloses() {
        // Drafts live in wp_edit_resource under edit_content_<roleId>.
        SharedPreferences drafts = RuntimeEnvironment.getApplication().getSharedPreferences("wp_edit_resource", Context.MODE_PRIVATE);
        // Typing alone stores the draft; no send or close is needed.
        host.run("type hello");
        assertEquals("hello", drafts.getString("edit_content_r1", null));
        host.run(AGENT + "closeWebView(\"Chat\")");
        role("r2");
        open();
        // Under role r2 the box opens empty, and switching back to r1 brings back "hello", so
        // drafts never cross roles.
        assertEquals("", this.<EditText>view("wp_act_panel_edit_text").getText().toString());
        host.run(AGENT + "closeWebView(\"Chat\")");
        role("r1");
        open();
        assertEquals("hello", this.<EditText>view("wp_act_panel_edit_text").getText().toString());
        UnityHost.callbacks.clear();
        // Clicking the right-hand button of the bar must fire the game's close callback for page
        // Chat.
        host.run("click wp_act_panel_web_right");
        assertTrue(UnityHost.callbacks.contains("OnWebCloseCallback.onWebClose(Chat)"));
    }

    @Test
    public void v2_textWithEmojiCodesIsSentAndTheBoxCleared() {
        // The emoji code is typed as plain text and must reach the send event unchanged.
        host.run("type hi {:smile:}");
        host.run("click wp_act_panel_emotion_send");
        host.idle(500);
        assertEquals("", this.<EditText>view("wp_act_panel_edit_text").getText().toString());
        String events = String.join("\n", ShadowPageWebView.scripts);
        assertTrue(events, events.contains("vipCustomerServiceSendMsg") && events.contains("{:smile:}")
                && events.contains("vipCustomerServiceCompleteMsg"));
        host.run("type again");
        // The keyboard's send action also sends the text and clears the box.
        this.<EditText>view("wp_act_panel_edit_text").onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        host.idle(300);
        assertEquals("", this.<EditText>view("wp_act_panel_edit_text").getText().toString());
        // no customer-service session: the text stays in the box and a toast says the send failed
        org.robolectric.util.ReflectionHelpers.setField(com.tortatix.vipimsdk.WMKefuSDK.getInstance(), "serviceInfo", null);
        host.run("type lost");
        host.run("click wp_act_panel_emotion_send");
        host.idle(300);
        assertEquals("lost", this.<EditText>view("wp_act_panel_edit_text").getText().toString());
        assertEquals("-502发送失败，请重试！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Allows each permission screen the app opens, then returns the outside screen it opened last. */
    private android.content.Intent allow() {
        // Answers each permission screen with "ok". If the answer leaves the same intent in place,
        // it is cleared, so the loop cannot spin on one screen. Returns the first screen that is
        // not a permission request, or null.
        while (host.outside != null && host.outside.getAction().endsWith("REQUEST_PERMISSIONS")) {
            android.content.Intent asked = host.outside;
            host.run("result ok");
            if (host.outside == asked) {
                host.outside = null;
            }
        }
        return host.outside;
    }

    @Test
    public void v4_albumItemsAndCameraPhotoAreSent() throws Exception {
        // The clip holds the PNG's bytes; only its .mp4 name and the video/mp4 type given to
        // DeviceMediaStore make it a video item.
        java.io.File clip = new java.io.File("target/chat-clip.mp4");
        java.nio.file.Files.copy(new java.io.File("stubs/host/scripts/photo.png").toPath(), clip.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        standin.DeviceMediaStore.install();
        standin.DeviceMediaStore.add("stubs/host/scripts/photo.png", "image/png");
        standin.DeviceMediaStore.add(clip.getPath(), "video/mp4");
        // The first pass picks item 1 (the image) and the second picks item 2 (the video), each
        // through album, permissions, selection and finish, so both an imageMsg and a videoMsg are
        // expected.
        for (int item = 1; item <= 2; item++) {
            host.run("click wp_act_panel_ll_album");
            allow();
            host.run("click iv_img " + item);
            host.run("click _album_tv_finish");
            host.idle(500);
        }
        String events = String.join("\n", ShadowPageWebView.scripts);
        assertTrue(events, events.contains("videoMsg") && events.contains("chat-clip.mp4") && events.contains("imageMsg"));
        // the Activity-hosted chat page: the camera's photo comes back to the panel
        host.run(AGENT + "closeWebView(\"Chat\")");
        // Reopens the page with webViewMode=1, idling before the page load.
        host.run(AGENT + "openWebViewByConfig(\"Chat\", \"" + PAGE + "&webViewMode=1\", \"" + SIZE + "\", OnWebCompleteListener)");
        host.idle(500);
        host.run("page load");
        ShadowPageWebView.scripts.clear();
        host.run("click wp_act_panel_ll_camera");
        // After the permission screens, the screen left open must be the camera capture intent.
        android.content.Intent camera = allow();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        host.run("result ok stubs/host/scripts/photo.png");
        host.idle(500);
        events = String.join("\n", ShadowPageWebView.scripts);
        // the camera's own picture, not the gallery's first
        assertTrue(events, events.contains("imageMsg") && events.contains("JPEG_") && events.contains("vipCustomerServiceCompleteMsg"));
    }

    @Test
    public void v5_emojiTabAndGridInsertASpanThatDeletesWhole() {
        // A pack must be downloaded and the page must report it has rendered before the emoji tab
        // can show and the bar is used.
        call("downloadKeyboardEmojiData", "{\"zipInfo\":[{\"version\":3,\"url\":\"https://" + ActivityEndpoints.HOST
                + "/emoji/smile.zip\",\"zipName\":\"smile\",\"zipFileMD5\":\"" + ActivityEndpoints.emojiMd5() + "\"}]}");
        host.idle(500);
        call("renderKefuPageComplete", "{}");
        host.run("type hi");
        host.run("click wp_act_panel_edit_text");
        host.run("click wp_act_panel_emotion_btn");
        host.idle(1000);
        EditText box = view("wp_act_panel_edit_text");
        // One downloaded pack gives exactly one tab.
        assertEquals(1, ((android.view.ViewGroup) view("wp_act_panel_ll_emotion_containers")).getChildCount());
        // The caret goes between "h" and "i", so the grid item is inserted there: "h" + "{:1:}" +
        // "i".
        box.setSelection(1);
        host.run("click wp_act_panel_image");
        assertEquals("h{:1:}i", box.getText().toString());
        assertEquals(1, box.getText().getSpans(0, box.length(), com.wellevia.activity.panel.view.panel.emotion.EmotionSpan.class).length);
        // Delete removes the whole span in one step, giving "hi" rather than "h{:1:i".
        host.run("click wp_act_panel_delete_btn");
        host.idle(300);
        assertEquals("hi", box.getText().toString());
    }

    @Test
    public void v6_pageRestylesAndMovesTheBar() {
        View bar = view("wp_act_panel_chat_container");
        // The bar stays invisible until renderKefuPageComplete arrives.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertTrue(call("renderKefuPageComplete", "{\"backgroundColor\":\"#336699\",\"textColor\":\"#FFFFFF\"}").contains("success"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // textColor #FFFFFF is applied as opaque white, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, this.<EditText>view("wp_act_panel_edit_text").getCurrentTextColor());
        call("setChatPageLeftPicWidth", "{\"picWidth\":100}");
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // picWidth is taken as dp and set as the left margin in px: 100 × density, rounded, with a
        // tolerance of 1; at density 2 that is 200.
        assertEquals(Math.round(100 * density), ((android.view.ViewGroup.MarginLayoutParams) bar.getLayoutParams()).leftMargin, 1);
        String a = call("getChatPageLeftPicWidth", null);
        // The getter answers in dp, giving back 100 as set.
        assertTrue(a, a.contains("leftPicWidth") && a.contains(":100}"));
        a = call("getKeyboardInputHeight", null);
        // the bar's height in dp, 41 at least
        assertTrue(a, a.contains("height") && a.contains(":41}"));
    }

    @Test
    public void v7_emotionDialogKeepsTheDraftAndSendsTheText() {
        SharedPreferences drafts = RuntimeEnvironment.getApplication().getSharedPreferences("wp_edit_resource", Context.MODE_PRIVATE);
        // keyboardInputText opens the emotion dialog, whose draft is kept under edit_content with
        // no role suffix; the reply is read only after sending.
        send("keyboardInputText", null);
        host.run("type see you");
        assertEquals("see you", drafts.getString("edit_content", null));
        // The dialog's send answers the pending callback with a success text and the typed words,
        // and then empties the draft.
        host.run("click wp_act_panel_send");
        String a = reply();
        assertTrue(a, a.contains("成功") && a.contains("see you"));
        assertEquals("", drafts.getString("edit_content", null));
    }

    /** Hold to talk (the voice message itself waits for the voice engine, P13): tips while held, slide-up cancels. */
    @Test
    public void v3_holdShowsTheTipsAndSlideUpCancels() {
        // Granting RECORD_AUDIO up front means pressing the voice button opens no permission
        // screen.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        View voice = view("wp_act_panel_iv_voice");
        View tips = view("wp_act_panel_voice_tips");
        // held and let go: the words recorded go out as a sound message
        voiceEngine();
        host.run("mic hello");
        ShadowPageWebView.scripts.clear();
        long t = android.os.SystemClock.uptimeMillis();
        // Pressing at (5, 5) for 1600 ms and letting go on the same spot should send a soundMsg.
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.idle(1600);
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1600, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        host.idle(1000);
        String events = String.join("\n", ShadowPageWebView.scripts);
        assertTrue(events, events.contains("soundMsg") && events.contains("vipCustomerServiceCompleteMsg"));
        t = android.os.SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, tips.getVisibility());
        host.idle(800);
        // Sliding 300 px above the button switches the tip to the release-to-cancel text, and
        // letting go there hides the tips.
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_MOVE, 5, -300, 0));
        assertEquals("松开取消发送", this.<android.widget.TextView>view("wp_act_panel_voice_txt").getText().toString());
        voice.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 850, android.view.MotionEvent.ACTION_UP, 5, -300, 0));
        assertEquals(View.GONE, tips.getVisibility());
    }
}
