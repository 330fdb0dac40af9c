// Stand-in for the native IM core libmxcore_javasupport (class Native): an in-memory IM core behind the same natives.
package com.sdk.mxsdk.im.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Keeps what this client did (login, messages, sessions, read marks, blacklist) and what the server
 * pushed (tokens, users, groups, incoming messages; set through the static server-side calls at the
 * bottom). Replies and events reach the Java layer on the main looper, after the native call returned.
 */
@Implements(value = Native.class, isInAndroidSdk = false)
public class ShadowNative {

    public static final int NOT_LOGIN = 1001;
    public static final int NOT_FOUND = 1002;
    public static final int TOKEN_INVALID = 1003;
    public static final int NOT_ALLOWED = 1004;
    public static final int CANCELED = 1005;
    public static final int IO_ERROR = 1006;
    private static final int SESSION_TOP_CHANGE = 0x65, SESSION_NOT_DISTURB_CHANGE = 0x66,
            SESSION_APP_EXT_CHANGE = 0x68, SESSION_MESSAGE_CHANGE = 0x6A;
    private static final int GROUP_CREATE = 0x1, GROUP_CHANGE_INFO = 0x7;
    private static final Gson GSON = new Gson();

    private static MXImEvent sink;
    private static String me;
    private static String cacheDir;
    private static long clock, seq, sessionSeq;
    private static MXMessageEvent singleListener;
    private static MXGroupMessageEvent groupListener;
    private static MXSessionEvent sessionListener, groupEventListener;
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Set<String> online = new HashSet<>();
    private static final List<Msg> messages = new ArrayList<>();
    private static final Map<String, Sess> sessions = new LinkedHashMap<>();
    private static final Map<String, LinkedHashMap<String, JsonObject>> blacklists = new HashMap<>();
    private static final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private static final Map<String, Map<String, JsonObject>> members = new HashMap<>();
    private static final Map<String, boolean[]> downloads = new HashMap<>();
    /** Last network info the SDK reported: {type, isConnected}. */
    public static int[] networkInfo;
    /** Push token registered by the SDK, per uid. */
    public static final Map<String, String> pushTokens = new HashMap<>();

    private static class Msg {
        String owner, peer;
        int type;
        boolean deleted;
        JsonObject json;

        String id() { return json.get("clientMsgId").getAsString(); }
        long msgId() { return json.get("msgId").getAsLong(); }
        boolean is(String key) { return json.get(key).getAsBoolean(); }
    }

    private static class Sess {
        long id, updateTime;
        String owner, to, draft, appExt;
        int type;
        boolean top, dnd;
    }

    /**
     * Robolectric runs this empty body in place of Native's own static initializer, so none of
     * Native's static initialization happens under test.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Forgets everything, client and server side; a test calls it when it ends. */
    public static void reset() {
        sink = null;
        me = cacheDir = null;
        clock = seq = sessionSeq = 0;
        singleListener = null;
        groupListener = null;
        sessionListener = groupEventListener = null;
        networkInfo = null;
        for (Map<?, ?> m : List.of(tokens, users, sessions, blacklists, groups, members, downloads, pushTokens)) m.clear();
        online.clear();
        messages.clear();
    }

    // ---- lifecycle, connection, login

    @Implementation
    protected static String pwim_version() {
        return "1.0.18 (stand-in)";
    }

    @Implementation
    protected static int pwim_init(int appid, String appkey, int logLevel, String logDir, String dbDir, String cacheDir,
                                   int platform, String devid, String deviceInfo, boolean syncOffline, boolean syncUnread, MXImEvent event) {
        if (event == null) return 0x9;                  // PWIMEVENT_NULL_CALLBACK
        if (devid == null || devid.isEmpty()) return 0x8; // PWIMEVENT_NULL_DEVICE_ID
        File dir = new File(cacheDir);
        if (!dir.isDirectory() && !dir.mkdirs()) return 0x6; // PWIMEVENT_INVALID_CACHHE_DIR
        ShadowNative.cacheDir = cacheDir;
        sink = event;
        return 0;
    }

    @Implementation
    protected static int pwim_uninit() {
        if (me != null) online.remove(me);
        sink = null;
        me = null;
        singleListener = null;
        groupListener = null;
        sessionListener = groupEventListener = null;
        return 0;
    }

    @Implementation
    protected static void pwim_client_set_network_info(int type, boolean connected) {
        boolean wasConnected = networkInfo == null || networkInfo[1] == 1;
        networkInfo = new int[]{type, connected ? 1 : 0};
        if (me == null || wasConnected == connected) return;
        if (connected) {
            event(MXEvent.PWIMEVENT_NETWORK_CONNECTING, 0, "");
            event(MXEvent.PWIMEVENT_NETWORK_SUCCESS, 0, "");
        } else {
            event(MXEvent.PWIMEVENT_NETWORK_DISCONNECT, 0, "network disconnected");
        }
    }

    @Implementation
    protected static int pwim_login(String uid, String token) {
        if (sink == null) return -2;
        event(MXEvent.PWIMEVENT_NETWORK_CONNECTING, 0, "");
        event(MXEvent.PWIMEVENT_NETWORK_SUCCESS, 0, "");
        if (token == null || !token.equals(tokens.get(uid))) {
            event(MXEvent.PWIMEVENT_IMSERVER_USER_LOGINFAILD, 0, envelope(TOKEN_INVALID, "token invalid", null));
            return 0;
        }
        me = uid;
        online.add(uid);
        user(uid);
        event(MXEvent.PWIMEVENT_IMSERVER_USER_LOGINSUCCESSED, 0, envelope(0, "login success", null));
        return 0;
    }

    @Implementation
    protected static int pwim_logout() {
        if (me == null) {
            event(MXEvent.PWIMEVENT_IMSERVER_USER_LOGOUT_FAILED, 0, envelope(NOT_LOGIN, "not login", null));
            return 0;
        }
        online.remove(me);
        me = null;
        event(MXEvent.PWIMEVENT_IMSERVER_USER_LOGOUT, 0, envelope(0, "logout success", null));
        return 0;
    }

    // ---- users, blacklist, push token

    @Implementation
    protected static int pwim_request_userState(String uid, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        JsonObject state = new JsonObject();
        state.addProperty("online", online.contains(uid));
        return ok(event, obj, state);
    }

    @Implementation
    protected static int pwim_request_userinfo(String uid, MXResponseEvent event, Object arg) {
        if (notLogin(event, arg)) return 0;
        JsonObject user = users.get(uid);
        return user == null ? fail(event, arg, NOT_FOUND, "user not found: " + uid) : ok(event, arg, user);
    }

    @Implementation
    protected static int pwim_request_add_to_blacklist(String uid, String desc, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        if (uid == null || uid.equals(me)) return fail(event, obj, NOT_ALLOWED, "can not block " + uid);
        JsonObject entry = user(uid).deepCopy();
        entry.addProperty("appExt", desc);
        entry.addProperty("createTime", now());
        blacklist().put(uid, entry);
        return ok(event, obj, null);
    }

    @Implementation
    protected static int pwim_request_remove_from_blacklist(String uid, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        return blacklist().remove(uid) == null ? fail(event, obj, NOT_FOUND, uid + " is not in the blacklist") : ok(event, obj, null);
    }

    @Implementation
    protected static int pwim_request_blacklist(int offset, int count, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        List<JsonObject> list = new ArrayList<>(blacklist().values());
        return ok(event, obj, page(list, Math.max(offset, 0), count));
    }

    @Implementation
    protected static int pwim_request_register_deviceinfo(int appid, int plat, String token, String os, int apnstype, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        pushTokens.put(me, token);
        return ok(event, obj, null);
    }

    // ---- sending

    @Implementation
    protected static MXMessageResult pwim_send_message(String to, int msgType, String body, int pushType, String ext, String pushInfo) {
        return send(newMsg(1, to, msgType, body, ext), true);
    }

    @Implementation
    protected static MXMessageResult pwim_send_group_message(String gid, boolean atAll, String atList, int msgType, String body, int pushType, String ext, String pushInfo) {
        Msg m = newMsg(2, gid, msgType, body, ext);
        m.json.addProperty("atAll", atAll);
        m.json.add("atUserList", atList == null || atList.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(atList));
        return send(m, true);
    }

    @Implementation
    protected static MXMessageResult pwim_send_local_message(String to, int msgType, String body, int flag, String localExt) {
        Msg m = newMsg(1, to, msgType, body, null);
        m.json.addProperty("localExt", localExt);
        return send(m, false);
    }

    @Implementation
    protected static MXMessageResult pwim_send_group_local_message(String gid, int msgType, String body, int flag, String localExt) {
        Msg m = newMsg(2, gid, msgType, body, null);
        m.json.addProperty("localExt", localExt);
        return send(m, false);
    }

    @Implementation
    protected static MXMessageResult pwim_resend_message(String clientMsgId) {
        Msg m = find(x -> x.id().equals(clientMsgId));
        if (m == null) {
            MXMessageResult r = new MXMessageResult();
            r.clientMsgId = clientMsgId;
            r.code = NOT_FOUND;
            r.message = "message not found";
            return r;
        }
        return send(m, m.msgId() != 0 || m.json.get("sendStatus").getAsInt() == 2);
    }

    // ---- read marks, recall, local store

    @Implementation
    protected static int pwim_set_hasread(String target, int type, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        for (Msg m : mine(x -> x.type == type && x.peer.equals(target))) m.json.addProperty("isRead", true);
        return ok(event, obj, null);
    }

    @Implementation
    protected static int pwim_set_all_hasread(MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        for (Msg m : mine(x -> true)) m.json.addProperty("isRead", true);
        return ok(event, obj, null);
    }

    @Implementation
    protected static int pwim_request_unread_count(MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        JsonObject result = new JsonObject();
        result.addProperty("unreadCount", mine(ShadowNative::unread).size());
        return ok(event, obj, result);
    }

    @Implementation
    protected static int pwim_check_message_can_unsend(String clientMsgId) {
        Msg m = find(x -> x.id().equals(clientMsgId) && me != null && me.equals(x.owner));
        return m != null && cancelable(m) ? 0 : NOT_ALLOWED;
    }

    @Implementation
    protected static int pwim_request_unsend_message(long msgId, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        List<Msg> found = mine(x -> x.msgId() == msgId);
        if (found.isEmpty()) return fail(event, obj, NOT_FOUND, "message not found");
        Msg m = found.get(0);
        if (!cancelable(m)) return fail(event, obj, NOT_ALLOWED, "message can not be recalled");
        m.json.addProperty("isCancel", true);
        ok(event, obj, null);
        event(MXEvent.PWIMEVENT_MESSAGE_UNSEND, 0, "{\"msgId\":" + msgId + "}");
        return 0;
    }

    @Implementation
    protected static int pwim_request_history_message(String target, int limit, int type, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        List<Msg> list = mine(x -> x.type == type && x.peer.equals(target));
        return ok(event, obj, json(list.subList(Math.max(0, list.size() - Math.max(limit, 0)), list.size())));
    }

    @Implementation
    protected static int pwim_request_local_message(String target, int type, String beforeClientMsgId, int count, MXResponseEvent event, Object extra) {
        if (notLogin(event, extra)) return 0;
        List<Msg> list = mine(x -> x.type == type && x.peer.equals(target) && !x.deleted);
        int end = list.size();
        for (int i = 0; i < list.size(); i++) if (list.get(i).id().equals(beforeClientMsgId)) end = i;
        return ok(event, extra, json(list.subList(Math.max(0, end - Math.max(count, 0)), end)));
    }

    @Implementation
    protected static int pwim_delete_local_message(String clientMsgIds, MXResponseEvent event, Object extra) {
        if (notLogin(event, extra)) return 0;
        Set<String> ids = idSet(clientMsgIds);
        for (Msg m : mine(x -> ids.contains(x.id()))) m.deleted = true;
        return ok(event, extra, null);
    }

    @Implementation
    protected static int pwim_request_set_message_info(String clientMsgIds, String localExt, MXResponseEvent event, Object arg) {
        if (notLogin(event, arg)) return 0;
        Set<String> ids = idSet(clientMsgIds);
        for (Msg m : mine(x -> ids.contains(x.id()))) m.json.addProperty("localExt", localExt);
        return ok(event, arg, null);
    }

    @Implementation
    protected static int pwim_request_sync_message(String uid, String minMsgSeq, int count, MXResponseEvent event, Object arg) {
        return sync(1, uid, minMsgSeq, count, event, arg);
    }

    @Implementation
    protected static int pwim_request_sync_group_message(String gid, String minMsgSeq, int count, MXResponseEvent event, Object arg) {
        return sync(2, gid, minMsgSeq, count, event, arg);
    }

    @Implementation
    protected static int pwim_request_sync_all_messages(boolean takeup, MXResponseEvent event, MXSyncHistoryMessageProgress progress, Object obj) {
        if (notLogin(event, obj)) return 0;
        List<Sess> list = mySessions();
        for (int i = 1; i <= list.size(); i++) {
            int done = i;
            post(() -> progress.onProgress(list.size(), done, obj));
        }
        return ok(event, obj, null);
    }

    // ---- sessions

    @Implementation
    protected static int pwim_request_sessionList(long afterSessionId, boolean needFullData, boolean caseCare, int limit, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        List<Sess> list = mySessions();
        list.sort(Comparator.comparing((Sess s) -> !s.top).thenComparing(s -> -s.updateTime));
        int from = 0;
        for (int i = 0; i < list.size(); i++) if (list.get(i).id == afterSessionId) from = i + 1;
        JsonArray array = new JsonArray();
        for (Sess s : list.subList(from, Math.min(list.size(), from + Math.max(limit, 0)))) array.add(json(s));
        return ok(event, obj, array);
    }

    @Implementation
    protected static int pwim_request_sessionInfo(String to, int type, boolean needFullData, MXResponseEvent event, Object arg) {
        if (notLogin(event, arg)) return 0;
        Sess s = sessions.get(key(me, type, to));
        return s == null ? fail(event, arg, NOT_FOUND, "session not found") : ok(event, arg, json(s));
    }

    @Implementation
    protected static int pwim_request_createSession(String to, int type, boolean top, boolean dnd, String ext, String appExt, MXResponseEvent callback, Object arg) {
        if (notLogin(callback, arg)) return 0;
        if (to == null || (type != 1 && type != 2)) return fail(callback, arg, NOT_ALLOWED, "bad session " + type + "/" + to);
        Sess s = session(type, to);
        s.top = top;
        s.dnd = dnd;
        s.appExt = appExt;
        return ok(callback, arg, result(s));
    }

    @Implementation
    protected static int pwim_request_deleteSession(String to, int type, boolean clear, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        if (sessions.remove(key(me, type, to)) == null) return fail(event, obj, NOT_FOUND, "session not found");
        if (clear) for (Msg m : mine(x -> x.type == type && x.peer.equals(to))) m.deleted = true;
        return ok(event, obj, null);
    }

    @Implementation
    protected static int pwim_request_setSessionTop(String to, int type, boolean top, MXResponseEvent event, Object obj) {
        Sess s = existing(to, type, event, obj);
        if (s == null) return 0;
        s.top = top;
        return changed(s, SESSION_TOP_CHANGE, event, obj);
    }

    @Implementation
    protected static int pwim_request_setSessionDND(String to, int type, boolean dnd, MXResponseEvent event, Object obj) {
        Sess s = existing(to, type, event, obj);
        if (s == null) return 0;
        s.dnd = dnd;
        return changed(s, SESSION_NOT_DISTURB_CHANGE, event, obj);
    }

    @Implementation
    protected static int pwim_request_setSessionAppExt(String to, int type, String appExt, MXResponseEvent callback, Object arg) {
        Sess s = existing(to, type, callback, arg);
        if (s == null) return 0;
        s.appExt = appExt;
        return changed(s, SESSION_APP_EXT_CHANGE, callback, arg);
    }

    @Implementation
    protected static int pwim_request_save_draft(String to, int type, String draft, MXResponseEvent event, Object obj) {
        Sess s = existing(to, type, event, obj);
        if (s == null) return 0;
        s.draft = draft;
        return ok(event, obj, null);
    }

    // ---- listeners

    @Implementation
    protected static int pwim_set_message_listener(MXMessageEvent listener, Object obj) {
        singleListener = listener;
        return 0;
    }

    @Implementation
    protected static int pwim_set_group_message_listener(MXGroupMessageEvent listener, Object obj) {
        groupListener = listener;
        return 0;
    }

    @Implementation
    protected static int pwim_set_session_listener(MXSessionEvent listener, Object obj) {
        sessionListener = listener;
        return 0;
    }

    @Implementation
    protected static int pwim_set_group_event_listener(MXSessionEvent listener, Object obj) {
        groupEventListener = listener;
        return 0;
    }

    // ---- groups

    @Implementation
    protected static int pwim_request_groupinfos(String gids, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        JsonArray array = new JsonArray();
        for (String gid : idSet(gids)) if (groups.containsKey(gid)) array.add(groups.get(gid));
        return ok(event, obj, array);
    }

    @Implementation
    protected static int pwim_request_groupList(int afterUpdateTime, int max, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : groups.values()) {
            if (members.get(g.get("gid").getAsString()).containsKey(me) && g.get("updateTime").getAsLong() > afterUpdateTime) list.add(g);
        }
        list.sort(Comparator.comparing(g -> g.get("updateTime").getAsLong()));
        return ok(event, obj, page(list, 0, max));
    }

    @Implementation
    protected static int pwim_request_groupmembers(String gid, long afterUpdateTime, int reserved, int limit, MXResponseEvent event, Object obj) {
        return memberPage(gid, afterUpdateTime, limit, false, event, obj);
    }

    @Implementation
    protected static int pwim_request_groupOnlineMembers(String gid, long afterUpdateTime, int max, MXResponseEvent event, Object obj) {
        return memberPage(gid, afterUpdateTime, max, true, event, obj);
    }

    @Implementation
    protected static int pwim_request_groupmember_info(String gid, String uids, MXResponseEvent callback, Object arg) {
        if (notLogin(callback, arg)) return 0;
        if (!groups.containsKey(gid)) return fail(callback, arg, NOT_FOUND, "group not found: " + gid);
        JsonArray array = new JsonArray();
        for (String uid : idSet(uids)) if (members.get(gid).containsKey(uid)) array.add(members.get(gid).get(uid));
        return ok(callback, arg, array);
    }

    // ---- chat files

    /** Copies url to fileName (under the cache dir when relative), one 8 KB step per main-looper turn. */
    @Implementation
    protected static int pwim_request_cloudfile(String fileName, int type, int kind, String key, String url,
                                                MXResponseEvent event, MXHttpProgress progress, Object obj) {
        File target = new File(fileName).isAbsolute() ? new File(fileName) : new File(cacheDir, fileName);
        boolean[] canceled = {false};
        downloads.put(key, canceled);
        post(() -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                int total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                post(new Runnable() {
                    final byte[] buffer = new byte[8192];
                    int done;

                    @Override
                    public void run() {
                        try {
                            int n = canceled[0] ? -1 : in.read(buffer);
                            if (n > 0) {
                                out.write(buffer, 0, n);
                                done += n;
                                progress.onProgress(fileName, type, kind, key, done, total, obj);
                                post(this);
                                return;
                            }
                            in.close();
                            out.close();
                            downloads.remove(key);
                            if (canceled[0]) {
                                target.delete();
                                fail(event, obj, CANCELED, "download canceled");
                            } else {
                                ok(event, obj, new JsonPrimitive(target.getPath()));
                            }
                        } catch (IOException e) {
                            downloads.remove(key);
                            fail(event, obj, IO_ERROR, e.toString());
                        }
                    }
                });
            } catch (IOException e) {
                downloads.remove(key);
                fail(event, obj, IO_ERROR, e.toString());
            }
        });
        return 0;
    }

    @Implementation
    protected static int pwim_cancel_download(String fileName, int type, int kind, String key, String url) {
        boolean[] canceled = downloads.get(key);
        if (canceled == null) return NOT_FOUND;
        canceled[0] = true;
        return 0;
    }

    // ---- server side: what the IM server holds or pushes to this client

    /** The IM server issues token to uid; pwim_login accepts only an issued token. */
    public static void issueToken(String uid, String token) {
        tokens.put(uid, token);
    }

    public static void setOnline(String uid, boolean isOnline) {
        if (isOnline) online.add(uid); else online.remove(uid);
    }

    /** Creates or changes a user; a change of the logged-in user is signalled (signal type 2). */
    public static void putUser(String uid, String nickname, String avatar, String ext) {
        JsonObject user = user(uid);
        user.addProperty("nickname", nickname);
        user.addProperty("avatar", avatar);
        user.addProperty("ext", ext);
        user.addProperty("updateTime", now());
        if (uid.equals(me)) signal(2, user.toString(), null);
    }

    /** The same uid signed in on another device: this client goes offline (signal type 1). */
    public static void loginElsewhere(String deviceName) {
        if (me == null) return;
        online.remove(me);
        me = null;
        signal(1, null, deviceName);
    }

    /** Creates or changes a group; members[0] owns it. Members of it get a group event. */
    public static void putGroup(String gid, String name, String... uids) {
        JsonObject group = groups.get(gid);
        int eventType = group == null ? GROUP_CREATE : GROUP_CHANGE_INFO;
        if (group == null) {
            group = new JsonObject();
            group.addProperty("gid", gid);
            group.addProperty("createTime", now());
            groups.put(gid, group);
        }
        Map<String, JsonObject> list = members.computeIfAbsent(gid, g -> new LinkedHashMap<>());
        for (int i = 0; i < uids.length; i++) {
            if (list.containsKey(uids[i])) continue;
            JsonObject member = new JsonObject();
            member.addProperty("uid", uids[i]);
            member.addProperty("role", i == 0 ? 2 : 0);
            member.addProperty("mute", false);
            member.addProperty("updateTime", now());
            list.put(uids[i], member);
        }
        group.addProperty("name", name);
        group.addProperty("ownerUid", uids.length > 0 ? uids[0] : null);
        group.addProperty("memberCount", list.size());
        group.addProperty("memberUpdateTime", now());
        group.addProperty("updateTime", now());
        MXSessionEvent listener = groupEventListener;
        String json = group.toString();
        if (listener != null && list.containsKey(me)) {
            post(() -> listener.OnSessionEvent(gid, 2, eventType, 0, json, null));
        }
    }

    /** A message from another user reaches this client. Returns its clientMsgId. */
    public static String receive(String from, int msgType, String body) {
        Msg m = incoming(1, from, from, msgType, body);
        MXMessageEvent listener = singleListener;
        JsonObject j = m.json;
        if (listener != null) {
            post(() -> listener.onMessageEvent(m.msgId(), m.id(), j.get("msgSeq").getAsString(), j.get("msgTime").getAsLong(),
                    false, from, me, msgType, body, false, 0, null, 1, null));
        }
        return m.id();
    }

    /** A group message from another member reaches this client, with the uids it mentions. */
    public static String receiveGroup(String gid, String from, int msgType, String body, String... atUids) {
        Msg m = incoming(2, gid, from, msgType, body);
        boolean atMe = List.of(atUids).contains(me);
        m.json.add("atUserList", GSON.toJsonTree(atUids));
        m.json.addProperty("atMe", atMe);
        MXGroupMessageEvent listener = groupListener;
        JsonObject j = m.json;
        if (listener != null) {
            post(() -> listener.onMessageEvent(m.msgId(), m.id(), j.get("msgSeq").getAsString(), j.get("msgTime").getAsLong(),
                    false, from, gid, false, atMe, msgType, body, false, 0, null, 1, null));
        }
        return m.id();
    }

    // ---- helpers

    private static Msg incoming(int type, String peer, String from, int msgType, String body) {
        Msg m = newMsg(type, peer, msgType, body, null);
        m.json.addProperty("isFromMe", false);
        m.json.addProperty("from", from);
        m.json.addProperty("to", me);
        m.json.addProperty("isRead", false);
        m.json.addProperty("sendStatus", 1);
        m.json.addProperty("msgId", ++seq);
        m.json.addProperty("msgSeq", String.valueOf(seq));
        messageChanged(session(type, peer));
        return m;
    }

    private static Msg newMsg(int type, String peer, int msgType, String body, String ext) {
        Msg m = new Msg();
        m.owner = me;
        m.type = type;
        m.peer = peer;
        JsonObject j = m.json = new JsonObject();
        j.addProperty("clientMsgId", UUID.randomUUID().toString());
        j.addProperty("msgId", 0L);
        j.addProperty("msgSeq", "");
        j.addProperty("msgTime", now());
        j.addProperty("type", type);
        j.addProperty("isFromMe", true);
        j.addProperty("from", me);
        j.addProperty(type == 2 ? "gid" : "to", peer);
        j.addProperty("msgType", msgType);
        JsonElement parsed = body == null ? JsonNull.INSTANCE : msgType == 8 ? new JsonPrimitive(body) : body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
        j.add(bodyKey(msgType), parsed);
        j.addProperty("ext", ext);
        j.addProperty("isRead", true);
        j.addProperty("isCancel", false);
        j.addProperty("sendStatus", 0);
        messages.add(m);
        return m;
    }

    /** A send reaches the server only when a user is logged in; its receipt (event 10) follows the return. */
    private static MXMessageResult send(Msg m, boolean toServer) {
        MXMessageResult r = new MXMessageResult();
        r.clientMsgId = m.id();
        r.time = m.json.get("msgTime").getAsLong();
        if (me == null) {
            m.json.addProperty("sendStatus", 2);
            r.code = NOT_LOGIN;
            r.message = "not login";
            return r;
        }
        m.owner = me;
        m.json.addProperty("from", me);
        m.json.addProperty("sendStatus", 1);
        if (toServer && m.msgId() == 0) {
            m.json.addProperty("msgId", ++seq);
            m.json.addProperty("msgSeq", String.valueOf(seq));
        }
        r.msgSeq = m.json.get("msgSeq").getAsString();
        messageChanged(session(m.type, m.peer));
        JsonObject receipt = new JsonObject();
        receipt.addProperty("clientMsgId", m.id());
        receipt.addProperty("msgId", m.msgId());
        receipt.addProperty("code", 0);
        receipt.addProperty("message", "success");
        event(MXEvent.PWIMEVENT_MESSAGE_SEND_RECEIPT, 0, receipt.toString());
        return r;
    }

    private static int sync(int type, String peer, String minMsgSeq, int count, MXResponseEvent event, Object arg) {
        if (notLogin(event, arg)) return 0;
        long min = minMsgSeq == null || minMsgSeq.isEmpty() ? 0 : Long.parseLong(minMsgSeq);
        List<Msg> list = mine(x -> x.type == type && x.peer.equals(peer) && x.msgId() > min);
        List<Msg> page = list.subList(0, Math.min(list.size(), Math.max(count, 0)));
        JsonObject result = new JsonObject();
        result.add("messageList", json(page));
        result.addProperty("maxMsgSeq", page.isEmpty() ? minMsgSeq : page.get(page.size() - 1).json.get("msgSeq").getAsString());
        result.addProperty("hasMore", page.size() < list.size());
        return ok(event, arg, result);
    }

    private static int memberPage(String gid, long after, int limit, boolean onlineOnly, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return 0;
        if (!groups.containsKey(gid)) return fail(event, obj, NOT_FOUND, "group not found: " + gid);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : members.get(gid).values()) {
            if (m.get("updateTime").getAsLong() > after && (!onlineOnly || online.contains(m.get("uid").getAsString()))) list.add(m);
        }
        list.sort(Comparator.comparing(m -> m.get("updateTime").getAsLong()));
        JsonArray page = page(list, 0, limit);
        JsonObject result = new JsonObject();
        result.add("memberList", page);
        result.addProperty("seq", page.isEmpty() ? after : page.get(page.size() - 1).getAsJsonObject().get("updateTime").getAsLong());
        return ok(event, obj, result);
    }

    private static boolean cancelable(Msg m) {
        return m.is("isFromMe") && !m.is("isCancel") && m.msgId() != 0;
    }

    private static boolean unread(Msg m) {
        return !m.deleted && !m.is("isRead") && !m.is("isFromMe");
    }

    private static List<Msg> mine(Predicate<Msg> filter) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages) if (me != null && me.equals(m.owner) && filter.test(m)) list.add(m);
        return list;
    }

    private static Msg find(Predicate<Msg> filter) {
        for (Msg m : messages) if (filter.test(m)) return m;
        return null;
    }

    private static List<Sess> mySessions() {
        List<Sess> list = new ArrayList<>();
        for (Sess s : sessions.values()) if (me != null && me.equals(s.owner)) list.add(s);
        return list;
    }

    private static String key(String owner, int type, String to) {
        return owner + "|" + type + "|" + to;
    }

    private static Sess session(int type, String to) {
        return sessions.computeIfAbsent(key(me, type, to), k -> {
            Sess s = new Sess();
            s.id = ++sessionSeq;
            s.owner = me;
            s.type = type;
            s.to = to;
            s.updateTime = now();
            return s;
        });
    }

    private static Sess existing(String to, int type, MXResponseEvent event, Object obj) {
        if (notLogin(event, obj)) return null;
        Sess s = sessions.get(key(me, type, to));
        if (s == null) fail(event, obj, NOT_FOUND, "session not found");
        return s;
    }

    private static int changed(Sess s, int sessionEvent, MXResponseEvent event, Object obj) {
        s.updateTime = now();
        ok(event, obj, result(s));
        sessionEvent(s, sessionEvent);
        return 0;
    }

    private static void messageChanged(Sess s) {
        s.updateTime = now();
        sessionEvent(s, SESSION_MESSAGE_CHANGE);
    }

    private static void sessionEvent(Sess s, int eventType) {
        MXSessionEvent listener = sessionListener;
        if (listener == null) return;
        String json = json(s).toString();
        post(() -> listener.OnSessionEvent(s.to, s.type, eventType, 0, json, null));
    }

    private static JsonObject result(Sess s) {
        JsonObject r = new JsonObject();
        r.addProperty("sessionId", s.id);
        r.addProperty("updateTime", s.updateTime);
        return r;
    }

    private static JsonObject json(Sess s) {
        JsonObject j = result(s);
        j.addProperty("to", s.to);
        j.addProperty("type", s.type);
        j.addProperty("isTop", s.top);
        j.addProperty("notDisturb", s.dnd);
        j.addProperty("draft", s.draft);
        j.addProperty("appExt", s.appExt);
        JsonObject named = s.type == 2 ? groups.get(s.to) : users.get(s.to);
        JsonElement name = named == null ? null : named.get(s.type == 2 ? "name" : "nickname");
        j.addProperty("showName", name == null || name.isJsonNull() ? s.to : name.getAsString());
        List<Msg> list = mine(x -> x.type == s.type && x.peer.equals(s.to) && !x.deleted);
        j.addProperty("unreadCount", mine(x -> x.type == s.type && x.peer.equals(s.to) && unread(x)).size());
        if (!list.isEmpty()) {
            Msg last = list.get(list.size() - 1);
            j.add("lastMsg", last.json);
            j.addProperty("lastMsgId", last.msgId());
            j.addProperty("lastMsgSeq", last.json.get("msgSeq").getAsString());
        }
        return j;
    }

    private static JsonArray json(List<Msg> list) {
        JsonArray array = new JsonArray();
        for (Msg m : list) array.add(m.json);
        return array;
    }

    private static JsonArray page(List<JsonObject> list, int offset, int count) {
        JsonArray array = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + count; i++) array.add(list.get(i));
        return array;
    }

    private static Set<String> idSet(String jsonArray) {
        Set<String> ids = new HashSet<>();
        if (jsonArray != null && !jsonArray.isEmpty() && !"null".equals(jsonArray)) {
            for (JsonElement e : JsonParser.parseString(jsonArray).getAsJsonArray()) ids.add(e.getAsString());
        }
        return ids;
    }

    private static JsonObject user(String uid) {
        return users.computeIfAbsent(uid, u -> {
            JsonObject user = new JsonObject();
            user.addProperty("uid", u);
            user.addProperty("createTime", now());
            user.addProperty("updateTime", now());
            return user;
        });
    }

    private static LinkedHashMap<String, JsonObject> blacklist() {
        return blacklists.computeIfAbsent(me, u -> new LinkedHashMap<>());
    }

    private static String bodyKey(int msgType) {
        switch (msgType) {
            case 1: return "textMsg";
            case 2: return "faceMsg";
            case 3: return "imageMsg";
            case 4: return "locationMsg";
            case 5: return "soundMsg";
            case 6: return "videoMsg";
            case 7: return "fileMsg";
            case 8: return "eventMsg";
            case 9: return "passMsg";
            default: return "customMsg";
        }
    }

    /** Strictly rising millisecond time, so that order by time is order of events. */
    private static long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    private static boolean notLogin(MXResponseEvent event, Object obj) {
        if (me != null) return false;
        fail(event, obj, NOT_LOGIN, "not login");
        return true;
    }

    private static String envelope(int code, String message, JsonElement result) {
        JsonObject j = new JsonObject();
        j.addProperty("code", code);
        j.addProperty("message", message);
        if (result != null) j.add("result", result);
        return j.toString();
    }

    private static int ok(MXResponseEvent event, Object obj, JsonElement result) {
        String json = envelope(0, "success", result);
        post(() -> event.onResponse(0, 0, json, obj));
        return 0;
    }

    private static int fail(MXResponseEvent event, Object obj, int code, String message) {
        String json = envelope(code, message, null);
        post(() -> event.onResponse(0, code, json, obj));
        return 0;
    }

    private static void event(int type, int cmd, String json) {
        MXImEvent target = sink;
        if (target != null) post(() -> target.onEvent(type, cmd, json, null));
    }

    private static void signal(int signalType, String content, String ext) {
        JsonObject j = new JsonObject();
        j.addProperty("signalType", signalType);
        j.addProperty("signalContent", content);
        j.addProperty("ext", ext);
        event(MXEvent.PWIMEVENT_IMSERVER_SIG_COMMAND, 0, j.toString());
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
