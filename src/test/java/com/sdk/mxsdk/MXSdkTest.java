/*
 * Drives every MXSdk job through the MXSdk.getInstance() singleton, with ShadowNative holding the
 * server side: tests seed it (tokens, users, groups, incoming messages) and read back what the SDK
 * sent (network state, push tokens). Results come as callbacks posted to the main looper, so ok()
 * and err() idle the looper before checking what a Cb recorded. The singleton outlives each test,
 * so unInit() and ShadowNative.reset() after every test return it to an uninitialised, empty
 * state, and most tests begin with init() followed by login().
 */
package com.sdk.mxsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sdk.mxsdk.bean.MXFriendInfo;
import com.sdk.mxsdk.bean.MXGroupInfo;
import com.sdk.mxsdk.bean.MXGroupMember;
import com.sdk.mxsdk.bean.MXGroupMemberResult;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXProgressInfo;
import com.sdk.mxsdk.bean.MXSession;
import com.sdk.mxsdk.bean.MXSessionResult;
import com.sdk.mxsdk.bean.MXSynMessageCallBackResult;
import com.sdk.mxsdk.bean.MXUserInfo;
import com.sdk.mxsdk.im.core.ShadowNative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs M1-M11 through MXSdk.getInstance(), against the in-memory IM core stand-in (ShadowNative). */
@RunWith(RobolectricTestRunner.class)
public class MXSdkTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks append short strings here so tests can assert the order of connection,
     * session and group events.
     */
    private final List<String> events = new ArrayList<>();

    /** Records what a callback got: ok plus value, or the error code. */
    static class Cb<T> implements MXProgressCallback, MXValueCallBack<T> {
        /**
         * Stays null until a callback fires, which tells "not yet called" apart from success or
         * failure; m4 relies on this.
         */
        Boolean ok;
        T value;
        /**
         * Meaningful only after onError; it stays 0 on success.
         */
        int code;
        final List<String> progress = new ArrayList<>();

        public void onSuccess() { ok = true; }
        public void onSuccess(T v) { ok = true; value = v; }
        public void onError(int c, String m) { ok = false; code = c; }
        /**
         * Each step is stored as current/total, e.g. "8192/20000".
         */
        public void onProgress(MXProgressInfo p) { progress.add(p.getCurrent() + "/" + p.getTotal()); }
    }

    /**
     * Adds no members, so download results go to the same ok, value, code and progress fields.
     */
    static class Dl extends Cb<String> implements MXDownloadCallback {
    }

    private static MXSdk sdk() {
        return MXSdk.getInstance();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The assertion message carries the error code, so an unexpected failure shows which code came
     * back.
     */
    private <T> T ok(Cb<T> cb) {
        idle();
        assertEquals("error " + cb.code, Boolean.TRUE, cb.ok);
        return cb.value;
    }

    private int err(Cb<?> cb) {
        idle();
        assertEquals(Boolean.FALSE, cb.ok);
        return cb.code;
    }

    private String init() {
        Cb<String> cb = new Cb<>();
        // App id 1001 with a non-empty key passes the checks that m1 shows failing for id 0 and
        // for an empty key; the callback's value is the device id.
        sdk().init(context, 1001, "app-key", null, cb);
        return ok(cb);
    }

    private void login(String uid) {
        // The token must be issued before login, since an unissued one is rejected with
        // TOKEN_INVALID, as m2 shows.
        ShadowNative.issueToken(uid, "token-" + uid);
        Cb<Void> cb = new Cb<>();
        sdk().login(uid, "token-" + uid, cb);
        ok(cb);
    }

    private MXMessageResult sendText(String to, String text, Cb<MXMessageCallbackResult> cb) {
        // Sends with 0 and null for the other arguments; cb may be null when a test only needs the
        // returned client id.
        return sdk().sendSingleMessage(to, sdk().createTextMessage(text), 0, null, null, cb);
    }

    @After
    public void unInit() {
        // Runs even when the test never initialised; the callback's result is ignored.
        sdk().unInit(new Cb<>());
        idle();
        ShadowNative.reset();
    }

    @Test
    public void m1_initConnectionAndSignaling() {
        assertEquals("1.0.18", sdk().getSDKVersion());
        Cb<String> bad = new Cb<>();
        sdk().init(context, 0, "app-key", null, bad);
        assertEquals(MXPlatform.INVALID_PARAMS, err(bad));
        sdk().init(context, 1001, "", null, bad = new Cb<>());
        assertEquals(MXPlatform.INVALID_PARAMS, err(bad));

        // A second init returns the same device id, so repeating init is accepted rather than
        // refused.
        String deviceId = init();
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, init());
        sdk().setConnectListener(new MXListener.MXConnectListener() {
            public void onConnecting() { events.add("connecting"); }
            public void onConnectSuccess() { events.add("connected"); }
            public void onConnectFailed(int error, String message) { events.add("failed " + error); }
        });
        sdk().setSignalingListener(new MXListener.MXSignalingListener() {
            public void onRecvDeviceOffline(String deviceName) { events.add("offline " + deviceName); }
            public void onRecvUserInfoChanged(MXUserInfo userInfo) { events.add("user " + userInfo.getNickname()); }
        });
        // Listeners are set before login so the connecting and connected events are caught.
        login("u1");

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi network plus the connectivity broadcast makes the SDK push {2, 1} to
        // ShadowNative.networkInfo; with no active network it pushes {0, 0}.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertArrayEquals(new int[]{2, 1}, ShadowNative.networkInfo);
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertArrayEquals(new int[]{0, 0}, ShadowNative.networkInfo);

        ShadowNative.putUser("u1", "Nick", null, null);
        ShadowNative.loginElsewhere("Pad");
        idle();
        // "failed 3" falls between the login events and the putUser call, during the network
        // changes; the user and device-offline events follow in the order they were triggered.
        assertEquals(Arrays.asList("connecting", "connected", "failed 3", "user Nick", "offline Pad"), events);

        Cb<Void> unInit = new Cb<>();
        sdk().unInit(unInit);
        ok(unInit);
        Cb<Void> login = new Cb<>();
        sdk().login("u1", "token-u1", login);
        // After unInit, login fails with MX_NOT_INIT just as it does before the first init.
        assertEquals(MXPlatform.MX_NOT_INIT, err(login));
    }

    @Test
    public void m2_loginLogout() {
        Cb<Void> cb = new Cb<>();
        sdk().login("u1", "t", cb);
        // Checks run in order: not initialised, then an empty token, then the token itself, which
        // ShadowNative rejects as TOKEN_INVALID.
        assertEquals(MXPlatform.MX_NOT_INIT, err(cb));
        init();
        sdk().login("u1", "", cb = new Cb<>());
        assertEquals(MXPlatform.INVALID_PARAMS, err(cb));
        sdk().login("u1", "forged", cb = new Cb<>());
        assertEquals(ShadowNative.TOKEN_INVALID, err(cb));
        login("u1");
        sdk().logout(cb = new Cb<>());
        ok(cb);
        sdk().logout(cb = new Cb<>());
        // A second logout is refused with NOT_LOGIN.
        assertEquals(ShadowNative.NOT_LOGIN, err(cb));
    }

    @Test
    public void m3_usersBlacklistPushToken() {
        init();
        Cb<MXUserInfo> user = new Cb<>();
        sdk().queryUserInfo("u2", user);
        // User queries need a login, not only init.
        assertEquals(ShadowNative.NOT_LOGIN, err(user));
        login("u1");
        ShadowNative.putUser("u2", "Bob", "a.png", null);
        sdk().queryUserInfo("u2", user = new Cb<>());
        assertEquals("Bob", ok(user).getNickname());
        Cb<Boolean> online = new Cb<>();
        sdk().queryUserIsOnline("u2", online);
        // A user counts as offline until setOnline marks them.
        assertFalse(ok(online));
        ShadowNative.setOnline("u2", true);
        sdk().queryUserIsOnline("u2", online = new Cb<>());
        assertTrue(ok(online));

        Cb<Void> cb = new Cb<>();
        sdk().addToBlackList("u2", "spam", cb);
        ok(cb);
        Cb<List<MXFriendInfo>> list = new Cb<>();
        sdk().getBlackList(0, 10, list);
        // The blacklist reason comes back as the entry's app ext.
        assertEquals("spam", ok(list).get(0).getAppExt());
        sdk().deleteFromBlackList("u2", cb = new Cb<>());
        ok(cb);
        sdk().deleteFromBlackList("u2", cb = new Cb<>());
        // Removing an entry that is already gone fails with NOT_FOUND, and the list is then empty.
        assertEquals(ShadowNative.NOT_FOUND, err(cb));
        sdk().getBlackList(0, 10, list = new Cb<>());
        assertTrue(ok(list).isEmpty());

        sdk().reportPushToken(1, 2, "", cb = new Cb<>());
        // An empty push token is rejected before anything is stored; a valid one is stored under
        // the logged-in uid.
        assertEquals(MXPlatform.INVALID_PARAMS, err(cb));
        sdk().reportPushToken(1, 2, "push-token", cb = new Cb<>());
        ok(cb);
        assertEquals("push-token", ShadowNative.pushTokens.get("u1"));
    }

    @Test
    public void m4_createAndSend() {
        MXSdk sdk = sdk();
        // The factories need no init; the expected array follows the order of the calls, so the
        // pass message is 9 and the custom one 100.
        int[] types = {sdk.createTextMessage("t").getMsgType(), sdk.createFaceMessage(1, null).getMsgType(),
                sdk.createImageMessage("/no/such.png").getMsgType(), sdk.createLocationMessage("1", "2", "here").getMsgType(),
                sdk.createSoundMessage("a.amr", 3, null, "").getMsgType(), sdk.createVideoMessage("v", "v.mp4", 3, "c").getMsgType(),
                sdk.createFileMessage("f", "f.txt").getMsgType(), sdk.createPassMessage(new byte[]{1}).getMsgType(),
                sdk.createCustomMessage(new byte[]{1}).getMsgType()};
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 9, 100}, types);
        Cb<MXMessageCallbackResult> cb = new Cb<>();
        sendText("u2", "hi", cb);
        assertEquals(MXPlatform.MX_NOT_INIT, err(cb));

        init();
        // A send before login still returns a result with a client id, kept for the resend below
        // even though its callback fails with NOT_LOGIN.
        MXMessageResult failed = sendText("u2", "early", cb = new Cb<>());
        assertEquals(ShadowNative.NOT_LOGIN, err(cb));
        login("u1");
        MXMessageResult sent = sendText("u2", "hi", cb = new Cb<>());
        Cb<MXMessageCallbackResult> cb2 = new Cb<>();
        MXMessageResult sent2 = sendText("u3", "yo", cb2);
        // Neither callback has run before the looper idles, which shows that sends report
        // asynchronously.
        assertNull(cb.ok);
        assertEquals(sent.getClientMsgId(), ok(cb).getClientMsgId());
        assertEquals(sent2.getClientMsgId(), ok(cb2).getClientMsgId());
        // Server msg ids are positive and differ between the two sends, while each callback echoes
        // the client id returned by its own send.
        assertTrue(cb.value.getMsgId() > 0 && cb2.value.getMsgId() != cb.value.getMsgId());

        // Resending the earlier failed message keeps its client id and now succeeds, since the
        // user is logged in; an unknown id gives NOT_FOUND.
        MXMessageResult resent = sdk.resendMessage(failed.getClientMsgId(), cb = new Cb<>());
        assertEquals(failed.getClientMsgId(), resent.getClientMsgId());
        assertEquals(failed.getClientMsgId(), ok(cb).getClientMsgId());
        sdk.resendMessage("unknown", cb = new Cb<>());
        assertEquals(ShadowNative.NOT_FOUND, err(cb));

        MXMessageResult group = sdk.sendGroupMessage("g1", false, Collections.singletonList("u2"),
                sdk.createCustomMessage("x".getBytes()), 0, null, "", cb = new Cb<>());
        assertEquals(group.getClientMsgId(), ok(cb).getClientMsgId());
        // A locally inserted message also reports success with the client id it was given.
        MXMessageResult local = sdk.insertLocalSingleMessage("u2", sdk.createTextMessage("tip"), "ext", cb = new Cb<>());
        assertEquals(local.getClientMsgId(), ok(cb).getClientMsgId());
        sdk.sendSingleMessage("u2", null, 0, null, null, cb = new Cb<>());
        // A null message is rejected as INVALID_PARAMS.
        assertEquals(MXPlatform.INVALID_PARAMS, err(cb));
    }

    @Test
    public void m5_receive() {
        init();
        login("u1");
        List<MXMessage> got = new ArrayList<>();
        // Both listeners feed one list, so index 0 is the single message and index 1 the group
        // one, in the order received.
        sdk().setSingleMessageListener(got::add);
        sdk().setGroupMessageListener(got::add);
        ShadowNative.receive("u2", 1, "{\"text\":\"hello\"}");
        ShadowNative.receiveGroup("g1", "u3", 100, "{\"data\":\"eHl6\"}", "u1");
        idle();
        assertEquals("hello", got.get(0).getTextMsg().getText());
        assertEquals("u2", got.get(0).getFrom());
        assertEquals(1, got.get(0).getType());
        // The custom payload's data field is expected to read back as the bytes of "xyz".
        assertEquals("xyz", new String(got.get(1).getCustomMsg().getData()));
        assertEquals("g1", got.get(1).getGid());
        // The last receiveGroup argument names u1, the logged-in user, and isAtMe is expected to
        // be true for it.
        assertTrue(got.get(1).isAtMe());
    }

    @Test
    public void m6_recall() {
        init();
        login("u1");
        List<Long> recalled = new ArrayList<>();
        sdk().setMessageCancelListener(recalled::add);
        Cb<MXMessageCallbackResult> sent = new Cb<>();
        MXMessageResult result = sendText("u2", "oops", sent);
        // Recalling takes the server msg id from the send callback, while isCancelableMessage
        // takes the client id.
        long msgId = ok(sent).getMsgId();
        assertTrue(sdk().isCancelableMessage(result.getClientMsgId()));
        Cb<Void> cb = new Cb<>();
        sdk().cancelMessage(msgId, cb);
        ok(cb);
        // The cancel listener gets the recalled msg id, and afterwards the message is no longer
        // cancelable.
        assertEquals(Collections.singletonList(msgId), recalled);
        assertFalse(sdk().isCancelableMessage(result.getClientMsgId()));
        sdk().cancelMessage(0, cb = new Cb<>());
        // Msg id 0 is rejected as INVALID_PARAMS.
        assertEquals(MXPlatform.INVALID_PARAMS, err(cb));
        // ShadowNative.receive returns the received message's client id, and that message is not
        // cancelable.
        assertFalse(sdk().isCancelableMessage(ShadowNative.receive("u2", 1, "{\"text\":\"x\"}")));
    }

    @Test
    public void m7_historyAndLocalStore() {
        init();
        login("u1");
        List<String> ids = new ArrayList<>();
        // Callbacks are null because only the client ids matter; "d" arrives from u2 after the
        // three sent texts.
        for (String text : new String[]{"a", "b", "c"}) ids.add(sendText("u2", text, null).getClientMsgId());
        ids.add(ShadowNative.receive("u2", 1, "{\"text\":\"d\"}"));
        idle();
        Cb<List<MXMessage>> list = new Cb<>();
        sdk().getHistorySingleMessageList(3, "u2", list);
        // A count of 3 keeps the newest three of a, b, c, d and returns them oldest first: b, c,
        // d.
        assertEquals(Arrays.asList("b", "c", "d"), texts(ok(list)));

        Cb<Void> cb = new Cb<>();
        sdk().deleteLocalMessage(Collections.singletonList(ids.get(1)), cb);
        ok(cb);
        sdk().setMessagesLocalExt(Collections.singletonList(ids.get(0)), "seen", cb = new Cb<>());
        ok(cb);
        sdk().getLocalSingleMessageList(ids.get(3), 10, "u2", list = new Cb<>());
        // Anchored at d's id with room for 10, the local list gives what precedes d: a and c,
        // since b was deleted and the anchor itself is left out.
        assertEquals(Arrays.asList("a", "c"), texts(ok(list)));
        assertEquals("seen", list.value.get(0).getLocalExt());
        // A null id list is rejected as INVALID_PARAMS.
        sdk().deleteLocalMessage(null, cb = new Cb<>());
        assertEquals(MXPlatform.INVALID_PARAMS, err(cb));

        Cb<MXSynMessageCallBackResult> sync = new Cb<>();
        // An empty start sequence syncs from the beginning; pages of 2 give a, b with more to
        // come, and continuing from getMaxMsgSeq gives c, d.
        sdk().synchronizeHistorySingleMessage("", 2, "u2", sync);
        assertEquals(Arrays.asList("a", "b"), texts(ok(sync).getMessageList()));
        assertTrue(sync.value.isHasMore());
        sdk().synchronizeHistorySingleMessage(sync.value.getMaxMsgSeq(), 2, "u2", sync = new Cb<>());
        assertEquals(Arrays.asList("c", "d"), texts(ok(sync).getMessageList()));

        sendText("u3", "e", null);
        Cb<Void> all = new Cb<>();
        sdk().synchronizeAllHistoryMessage(true, all);
        ok(all);
        // Sending to u3 adds a second peer; the full sync then reports progress 1/2 followed by
        // 2/2.
        assertEquals(Arrays.asList("1/2", "2/2"), all.progress);
    }

    private static List<String> texts(List<MXMessage> messages) {
        List<String> texts = new ArrayList<>();
        for (MXMessage m : messages) texts.add(m.getTextMsg().getText());
        return texts;
    }

    @Test
    public void m8_unreadAndRead() {
        init();
        login("u1");
        ShadowNative.receive("u2", 1, "{\"text\":\"a\"}");
        ShadowNative.receive("u2", 1, "{\"text\":\"b\"}");
        ShadowNative.receiveGroup("g1", "u3", 1, "{\"text\":\"c\"}");
        sendText("u2", "mine", null);
        Cb<Integer> count = new Cb<>();
        sdk().getTotalUnReadMessageCount(count);
        // Three unread: two from u2 and one in g1; the message u1 sent itself is not counted.
        assertEquals(3, (int) ok(count));
        Cb<Void> cb = new Cb<>();
        sdk().markMessageAsRead(1, "u2", cb);
        ok(cb);
        sdk().getTotalUnReadMessageCount(count = new Cb<>());
        // Marking u2 read leaves only the group message, 1; markAllMessageAsRead then brings the
        // total to 0.
        assertEquals(1, (int) ok(count));
        sdk().markAllMessageAsRead(cb = new Cb<>());
        ok(cb);
        sdk().getTotalUnReadMessageCount(count = new Cb<>());
        assertEquals(0, (int) ok(count));
    }

    @Test
    public void m9_sessions() {
        init();
        login("u1");
        sdk().setSessionEventListener((type, id) -> events.add(type + " " + id));
        Cb<MXSessionResult> created = new Cb<>();
        sdk().createSession("u3", false, false, 1, "app", created);
        // createSession returns a positive session id and, as the events assertion shows, adds
        // nothing to events.
        assertTrue(ok(created).getSessionId() > 0);
        sendText("u2", "hi", null);
        Cb<MXSessionResult> changed = new Cb<>();
        sdk().setSessionTop("u3", true, 1, changed);
        ok(changed);
        sdk().setSessionNotDisturb("u3", true, 1, changed = new Cb<>());
        ok(changed);
        sdk().setSessionAppExt("u3", "app2", 1, changed = new Cb<>());
        ok(changed);
        Cb<Void> cb = new Cb<>();
        sdk().saveSessionDraft(1, "u3", "draft", cb);
        ok(cb);
        // Sending to u2 raises 106 for u2, then the top, not-disturb and app-ext changes raise one
        // u3 event each in call order; saveSessionDraft adds nothing to the list.
        assertEquals(Arrays.asList("106 u2", "101 u3", "102 u3", "104 u3"), events);

        Cb<MXSession> session = new Cb<>();
        sdk().querySession(1, "u3", false, session);
        MXSession s = ok(session);
        assertTrue(s.isTop() && s.isNotDisturb());
        assertEquals("app2", s.getAppExt());
        assertEquals("draft", s.getDraft());
        Cb<List<MXSession>> list = new Cb<>();
        sdk().querySessionList(0, 10, false, false, list);
        // u3, which was set top, is listed before u2, whose last message is the "hi" sent above.
        assertEquals("u3", ok(list).get(0).getTo());
        assertEquals("hi", list.value.get(1).getLastMsg().getTextMsg().getText());

        sdk().deleteSession(1, "u3", true, cb = new Cb<>());
        ok(cb);
        sdk().querySession(1, "u3", false, session = new Cb<>());
        // After deleteSession the session is gone: querying it or changing it gives NOT_FOUND.
        assertEquals(ShadowNative.NOT_FOUND, err(session));
        sdk().setSessionTop("u3", true, 1, changed = new Cb<>());
        assertEquals(ShadowNative.NOT_FOUND, err(changed));
    }

    @Test
    public void m10_groups() {
        init();
        login("u1");
        sdk().setGroupEventListener((type, gid) -> events.add(type + " " + gid));
        ShadowNative.putGroup("g1", "Guild", "u9", "u1", "u2");
        ShadowNative.putGroup("g2", "Other", "u9");
        idle();
        // Only g1, which lists u1 among its members, raises an event for the logged-in user; g2
        // raises none.
        assertEquals(Collections.singletonList("1 g1"), events);

        Cb<List<MXGroupInfo>> groups = new Cb<>();
        sdk().getGroupList(Arrays.asList("g1", "g2", "nope"), groups);
        // Unknown ids are left out rather than failing the call, so two of the three ids resolve;
        // an empty list is INVALID_PARAMS.
        assertEquals(2, ok(groups).size());
        sdk().getJoinedGroupList(0, 10, groups = new Cb<>());
        assertEquals("Guild", ok(groups).get(0).getName());
        // Only g1 is joined; its member count of 3 covers u9, u1 and u2.
        assertEquals(3, groups.value.get(0).getMemberCount());
        sdk().getGroupList(Collections.emptyList(), groups = new Cb<>());
        assertEquals(MXPlatform.INVALID_PARAMS, err(groups));

        Cb<MXGroupMemberResult> page = new Cb<>();
        sdk().getGroupMemberList("g1", 2, 0, 0, page);
        assertEquals(2, ok(page).getMemberList().size());
        // Pages hold 2 members with the owner first, and the returned seq continues the listing,
        // so the second page starts with u2.
        assertEquals(MXPlatform.GroupRole.GROUP_ROLE_OWNER, page.value.getMemberList().get(0).getRole());
        sdk().getGroupMemberList("g1", 2, page.value.getSeq(), 0, page = new Cb<>());
        assertEquals("u2", ok(page).getMemberList().get(0).getUid());
        sdk().getGroupMemberOnlineList("g1", 0, 10, page = new Cb<>());
        // The online list holds only u1, the logged-in member.
        assertEquals("u1", ok(page).getMemberList().get(0).getUid());
        assertEquals(1, page.value.getMemberList().size());
        Cb<List<MXGroupMember>> members = new Cb<>();
        sdk().getGroupMemberList("g1", Collections.singletonList("u2"), members);
        assertEquals("u2", ok(members).get(0).getUid());
        sdk().getGroupMemberList("nope", 2, 0, 0, page = new Cb<>());
        // An unknown group gives NOT_FOUND.
        assertEquals(ShadowNative.NOT_FOUND, err(page));
    }

    @Test
    public void m11_download() throws Exception {
        init();
        login("u1");
        // 20000 bytes of 7 in a temp file, fetched through a file: URI.
        File source = File.createTempFile("cos", ".bin");
        byte[] bytes = new byte[20000];
        Arrays.fill(bytes, (byte) 7);
        Files.write(source.toPath(), bytes);
        String url = source.toURI().toString();

        Dl dl = new Dl();
        sdk().downloadCOSResource("sha1", url, 1, 0, "chat/a.bin", dl);
        String path = ok(dl);
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
        // Progress comes in 8192-byte steps: 8192, 16384, then the remaining 3616 bytes reach
        // 20000.
        assertEquals(Arrays.asList("8192/20000", "16384/20000", "20000/20000"), dl.progress);

        sdk().downloadCOSResource("sha2", url, 1, 0, "chat/b.bin", dl = new Dl());
        Cb<Void> cancel = new Cb<>();
        sdk().cancelDownloadCOSResource("sha2", url, 1, 0, "chat/b.bin", cancel);
        // The cancel callback is checked without idling, so cancelling reports at once; the
        // download's own callback then fails with CANCELED and no file is left under the files
        // directory.
        assertTrue(cancel.ok);
        assertEquals(ShadowNative.CANCELED, err(dl));
        assertFalse(new File(context.getFilesDir(), "chat/b.bin").exists());
        sdk().cancelDownloadCOSResource("sha2", url, 1, 0, "chat/b.bin", cancel = new Cb<>());
        // Cancelling again finds nothing to cancel and gives NOT_FOUND.
        assertEquals(ShadowNative.NOT_FOUND, err(cancel));
        sdk().downloadCOSResource("sha3", "file:/no/such", 1, 0, "c.bin", dl = new Dl());
        // A source that does not exist fails with IO_ERROR.
        assertEquals(ShadowNative.IO_ERROR, err(dl));
        assertNotNull(path);
    }
}
