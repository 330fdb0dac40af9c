// Stands in for the customer-service server (a role's service account and IM login, evaluations) and the moment
// host (login, publish) of the activity SDK, both at activity.standin.example.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.mxsdk.im.core.ShadowNative;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The service account (KEFU) serves VIP roles only (roleVip > 0); the role's IM user gets a fresh IM token.
 * Moments: a login signed with the app key gives the uid its moments user id and keeps the token; a publish
 * needs that token and that user id.
 */
public class KefuMomentEndpoints {
    public static final String KEFU = "kefu_1";
    /** Evaluations: sessionId: evaluate. */
    public static final List<String> evaluations = new CopyOnWriteArrayList<>();
    /** Published moments: uid: content. */
    public static final List<String> moments = new CopyOnWriteArrayList<>();
    private static final Map<String, String> momentTokens = new ConcurrentHashMap<>();

    static void register() {
        String host = ActivityEndpoints.HOST;
        StandInServer.route(host, "/kefu/accountInfo", ex -> {
            JsonObject role = JsonParser.parseString(StandInServer.body(ex)).getAsJsonObject();
            String vip = role.has("roleVip") ? role.get("roleVip").getAsString() : "";
            if (!vip.matches("[1-9]\\d*")) {
                StandInServer.reply(ex, 200, "{\"code\":2001,\"message\":\"no service account for this role\"}");
                return;
            }
            String uid = "role_" + role.get("serverId").getAsString() + "_" + role.get("roleId").getAsString();
            String token = "im-" + System.nanoTime();
            ShadowNative.issueToken(uid, token);
            StandInServer.reply(ex, 200, "{\"code\":0,\"message\":\"\",\"data\":{\"kefuId\":\"" + KEFU
                    + "\",\"nickname\":\"VIP service\",\"avatar\":\"\",\"im\":{\"appId\":1001,\"appKey\":\"im-key\",\"uid\":\""
                    + uid + "\",\"token\":\"" + token + "\"}}}");
        });
        StandInServer.route(host, "/kefu/evaluate", ex -> {
            JsonObject e = JsonParser.parseString(StandInServer.body(ex)).getAsJsonObject();
            if (!KEFU.equals(e.get("sessionId").getAsString())) {
                StandInServer.reply(ex, 200, "{\"code\":2002,\"message\":\"no such session\"}");
                return;
            }
            evaluations.add(e.get("sessionId").getAsString() + ": " + e.get("evaluate").getAsString());
            StandInServer.reply(ex, 200, "{\"code\":0,\"message\":\"\",\"data\":{\"msgId\":" + evaluations.size() + "}}");
        });
        StandInServer.route(host, "/api/moment/login", ex -> {
            Map<String, String> form = signed(ex);
            if (form == null) {
                return;
            }
            momentTokens.put(form.get("uid"), form.get("token"));
            StandInServer.reply(ex, 200, "{\"code\":0,\"message\":\"\",\"result\":{\"id\":" + userId(form.get("uid"))
                    + ",\"nickname\":\"" + form.get("roleName") + "\"}}");
        });
        StandInServer.route(host, "/api/moment/publish", ex -> {
            Map<String, String> form = signed(ex);
            if (form == null) {
                return;
            }
            String uid = form.get("uid");
            if (!form.get("token").equals(momentTokens.get(uid)) || !form.get("userId").equals(String.valueOf(userId(uid)))) {
                StandInServer.reply(ex, 200, "{\"code\":1002,\"message\":\"not logged in\",\"result\":null}");
                return;
            }
            moments.add(uid + ": " + form.get("content"));
            StandInServer.reply(ex, 200, "{\"code\":0,\"message\":\"\",\"result\":{\"momentId\":" + moments.size() + "}}");
        });
    }

    private static long userId(String uid) {
        return 10000 + Math.abs((long) uid.hashCode() % 10000);
    }

    /** The form, or null after answering a sign error. */
    private static Map<String, String> signed(HttpExchange ex) throws IOException {
        Map<String, String> form = ActivityEndpoints.form(ex);
        if (ActivityEndpoints.APP_ID.equals(form.get("appId")) && ActivityEndpoints.signOk(form, ActivityEndpoints.APP_KEY)) {
            return form;
        }
        StandInServer.reply(ex, 200, "{\"code\":1001,\"message\":\"sign error\",\"result\":null}");
        return null;
    }
}
