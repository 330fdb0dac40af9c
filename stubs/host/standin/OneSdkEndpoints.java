// Stands in for the OneSDK account and pay server (onesdk.example, backup onesdk-backup.example) that DownloadParams names,
// and the game package download there.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Requests are JSON posts signed with X-OneSDK-Sign = md5(body + app key). A channel account gets one
 * OneSDK uid per app and channel, and a fresh token at each login; an account may carry a state the
 * server answers its login with (a 9000–9999 code; 9009 = cancellation pending, withdrawn through the
 * cancellation check and cancel). Orders need the uid's current token; the fatigue and function servers
 * know each logged-in uid with that token.
 */
public class OneSdkEndpoints {
    private static final String[] HOSTS = {"onesdk.example", "onesdk-backup.example"};
    private static final Map<Integer, String> APP_KEYS = Map.of(1001, "pwr-test-app-key-0123456789abcdef");
    private static final Gson GSON = new Gson();
    private static final AtomicLong ids = new AtomicLong(10000);
    /** OneSDK uid by "appId/channelId/channelUid". */
    private static final Map<String, String> uids = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> tempTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> cancellations = new ConcurrentHashMap<>();
    /** Login answer {code, msg} by channel uid. */
    private static final Map<String, Object[]> accountStates = new ConcurrentHashMap<>();
    /** Every request body, by path, in order. */
    public static final Map<String, List<JsonObject>> seen = new ConcurrentHashMap<>();

    static void register() {
        for (String host : HOSTS) {
            StandInServer.route(host, "/v1/event", signed(body -> answer(0, "ok")));
            StandInServer.route(host, "/v1/user/login", signed(OneSdkEndpoints::login));
            StandInServer.route(host, "/v1/pay/order", signed(OneSdkEndpoints::order));
            StandInServer.route(host, "/v1/user/channel_info", signed(body -> body.has("uid") && tokens.containsKey(
                    body.get("uid").getAsString()) ? answer(0, "ok") : answer(9102, "unknown user")));
            StandInServer.route(host, "/newapi/v1/cancellation/check", signed(OneSdkEndpoints::check));
            StandInServer.route(host, "/newapi/v1/cancellation/cancel", signed(OneSdkEndpoints::cancel));
        }
        StandInServer.route(HOSTS[0], "/download/game.apk", OneSdkEndpoints::apk);
    }

    /** Makes the channel account's next logins answer this code and message (0 clears it). */
    public static void setAccountState(String channelUid, int code, String msg) {
        if (code == 0) {
            accountStates.remove(channelUid);
        } else {
            accountStates.put(channelUid, new Object[]{code, msg});
        }
    }

    private interface Api {
        JsonObject handle(JsonObject body);
    }

    private static HttpHandler signed(Api api) {
        return exchange -> {
            String text = StandInServer.body(exchange);
            JsonObject body = GSON.fromJson(text, JsonObject.class);
            seen.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new CopyOnWriteArrayList<>()).add(body);
            String key = body.has("appId") ? APP_KEYS.get(body.get("appId").getAsInt()) : null;
            String sign = exchange.getRequestHeaders().getFirst("X-OneSDK-Sign");
            JsonObject answer = key == null ? answer(9001, "unknown app")
                    : !md5(text + key).equals(sign) ? answer(9002, "bad sign") : api.handle(body);
            StandInServer.reply(exchange, 200, answer.toString());
        };
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject login(JsonObject body) {
        String channelUid = body.get("channelUid").getAsString();
        if (body.get("channelToken").getAsString().isEmpty()) {
            return answer(9003, "no channel token");
        }
        String account = body.get("appId") + "/" + body.get("channelId") + "/" + channelUid;
        boolean isNew = !uids.containsKey(account);
        String uid = uids.computeIfAbsent(account, k -> String.valueOf(ids.incrementAndGet()));
        Object[] state = accountStates.get(channelUid);
        JsonObject answer = state == null ? answer(0, "ok") : answer((Integer) state[0], (String) state[1]);
        JsonObject extraOne = new JsonObject();
        extraOne.addProperty("userIp", "127.0.0.1");
        extraOne.addProperty("channelUid", channelUid);
        answer.addProperty("uid", uid);
        if (state == null) {
            String token = UUID.randomUUID().toString();
            tokens.put(uid, token);
            FatigueEndpoints.accounts.computeIfAbsent(uid, k -> new FatigueEndpoints.Account(token)).token = token;
            answer.addProperty("token", token);
            extraOne.addProperty("oneNewUserFlag", isNew ? 1 : 0);
            extraOne.addProperty("prevLoginTime", System.currentTimeMillis() / 1000);
        } else if ((Integer) state[0] == 9009) {
            String tempToken = UUID.randomUUID().toString();
            tempTokens.put(uid, tempToken + "/" + channelUid);
            extraOne.addProperty("oneTempToken", tempToken);
        }
        answer.add("extraOne", extraOne);
        return answer;
    }

    private static JsonObject order(JsonObject body) {
        String uid = body.get("uid").getAsString();
        if (!body.get("token").getAsString().equals(tokens.get(uid))) {
            return answer(9101, "token invalid");
        }
        if (body.get("price").getAsInt() <= 0) {
            return answer(9103, "bad price");
        }
        JsonObject answer = answer(0, "ok");
        answer.addProperty("orderId", "ONE" + ids.incrementAndGet());
        answer.addProperty("chData", "");
        return answer;
    }

    private static JsonObject check(JsonObject body) {
        String held = tempTokens.get(body.get("userId").getAsString());
        if (held == null || !held.startsWith(body.get("tempToken").getAsString() + "/")) {
            return answer(9201, "temp token invalid");
        }
        String cancellationId = "C" + ids.incrementAndGet();
        cancellations.put(cancellationId, held.substring(held.indexOf('/') + 1));
        JsonObject answer = answer(0, "ok");
        JsonObject data = new JsonObject();
        data.addProperty("cancellationId", cancellationId);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject cancel(JsonObject body) {
        String channelUid = cancellations.remove(body.get("cancellationId").getAsString());
        if (channelUid == null) {
            return answer(9202, "no such cancellation");
        }
        accountStates.remove(channelUid);
        tempTokens.remove(body.get("userId").getAsString());
        return answer(0, "cancellation withdrawn");
    }

    /** A 3 MB package, sent in slices so a download can be watched and cancelled. */
    private static void apk(HttpExchange exchange) throws java.io.IOException {
        // The package is 48 slices of 64 KiB zero bytes, 3,145,728 bytes in all, with the length
        // declared before sending. A real APK is a ZIP archive, so this body can be downloaded and
        // measured but cannot be opened or installed.
        byte[] slice = new byte[64 * 1024];
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, 48L * slice.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < 48; i++) {
                out.write(slice);
                out.flush();
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
