// Stands in for the fatigue (anti-addiction) server guard1-3.example and the core config server
// config1-3.example that the fatigue SDK's config asset names.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Form posts signed as SignUtil (fatigue) or NewSignUtil (core) sign them with the app's key; answers are
 * {code, msg, requestIp, timerClose, result}. Players are those the OneSDK server logged in (and a test's own
 * accounts): age -1 until a real name is saved; an adult passes with the timer closed, a minor plays until his
 * daily seconds are used up (counted by heartbeats), an unverified or banned player is refused.
 */
public class FatigueEndpoints {
    private static final Map<String, String> APP_KEYS = Map.of("1001", "pwr-test-app-key-0123456789abcdef");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** One player of the fatigue server; the token is that of his latest login. */
    public static final class Account {
        public volatile String token;
        public int age = -1;
        public boolean banned;
        public int minorSeconds = 3600;
        public int playedSeconds;
        public int heartbeatSeconds = 300;

        public Account(String token) {
            this.token = token;
        }
    }

    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Path and userId of each signed request the server answered. */
    public static final List<String> seen = new CopyOnWriteArrayList<>();
    /** 2: the official real-name form; else the channel's. */
    public static volatile int realNameAuthCategory = 2;

    interface Endpoint {
        JsonObject answer(Map<String, String> form, Account account);
    }

    static void register() {
        for (String host : new String[]{"guard1.example", "guard2.example", "guard3.example"}) {
            route(host, "/sdkapi/preLogin", false, FatigueEndpoints::check);
            route(host, "/sdkapi/roleLogin", false, FatigueEndpoints::check);
            route(host, "/sdkapi/heartbeat", false, (form, account) -> {
                if (account != null && account.age >= 0 && account.age < 18) {
                    account.playedSeconds += account.heartbeatSeconds;
                }
                return check(form, account);
            });
            route(host, "/sdkapi/saveUserIdentification", false, FatigueEndpoints::saveIdentification);
        }
        for (String host : new String[]{"config1.example", "config2.example", "config3.example"}) {
            route(host, "/newapi/config/ace", true, (form, account) -> {
                JsonObject result = new JsonObject();
                result.addProperty("appId", form.get("appId"));
                result.addProperty("aceOpen", 1);
                return answer(0, "ok", result, 0);
            });
        }
    }

    static void route(String host, String path, boolean newSign, Endpoint endpoint) {
        StandInServer.route(host, path, exchange -> handle(exchange, path, newSign, endpoint));
    }

    private static void handle(HttpExchange exchange, String path, boolean newSign, Endpoint endpoint) throws IOException {
        Map<String, String> form = new TreeMap<>();
        for (String pair : StandInServer.body(exchange).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String key = APP_KEYS.get(form.get("appId"));
        JsonObject reply;
        if (key == null) {
            reply = answer(10001, "应用不存在", null, 0);
        } else if (!sign(form, key, newSign).equals(form.get("sign"))) {
            reply = answer(10002, "签名错误", null, 0);
        } else {
            seen.add(path + " " + form.get("userId"));
            reply = endpoint.answer(form, form.get("userId") == null ? null : accounts.get(form.get("userId")));
        }
        StandInServer.reply(exchange, 200, reply.toString());
    }

    /** SHA-256 over slices of the key and the sorted non-empty values, in Base64. */
    private static String sign(Map<String, String> form, String key, boolean newSign) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        String slices = newSign
                ? key.substring(1, 4) + key.substring(10, 16) + key.substring(18, 20) + key.substring(25, 30)
                : key.substring(1, 3) + key.substring(7, 12) + key.substring(15, 18) + key.substring(25, 31);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((slices + text).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The player's fatigue state: status 1 refuses play. */
    private static JsonObject check(Map<String, String> form, Account account) {
        if (account == null) {
            return answer(10003, "用户不存在", null, 0);
        }
        JsonObject info = info(form, account);
        int left = account.minorSeconds - account.playedSeconds;
        if (account.banned) {
            refuse(info, 2, "您的账号已被封禁");
        } else if (account.age < 0) {
            refuse(info, 1, "根据国家规定，未实名用户无法进入游戏，请先完成实名认证");
        } else if (account.age < 18 && left <= 0) {
            refuse(info, 3, "您今日的游戏时间已用完");
        } else if (account.age < 18) {
            info.addProperty("breakNotice", "您今日还可游戏" + (left / 60) + "分钟");
        }
        return answer(0, "ok", info, account.age >= 18 && !account.banned ? 1 : 0);
    }

    private static void refuse(JsonObject info, int bannedType, String reason) {
        info.addProperty("status", 1);
        info.addProperty("bannedType", bannedType);
        info.addProperty("bannedReason", reason);
    }

    private static JsonObject saveIdentification(Map<String, String> form, Account account) {
        if (account == null || !account.token.equals(form.get("token"))) {
            return answer(300003, "登录已失效，请重新登录", null, 0);
        }
        String id = form.getOrDefault("idNumber", "").toUpperCase();
        if (!validId(id) || form.getOrDefault("realName", "").isEmpty()) {
            return answer(300001, "身份信息不匹配", null, 0);
        }
        account.age = Period.between(LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE),
                LocalDate.now()).getYears();
        return answer(0, "ok", info(form, account), 0);
    }

    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static JsonObject info(Map<String, String> form, Account account) {
        JsonObject info = new JsonObject();
        boolean verified = account.age >= 0;
        info.addProperty("appId", Long.parseLong(form.get("appId")));
        info.addProperty("userId", form.get("userId"));
        info.addProperty("status", 0);
        info.addProperty("realUser", verified ? 1 : 0);
        info.addProperty("civicType", account.age >= 18 ? 1 : 0);
        info.addProperty("accountType", verified ? 1 : 0);
        info.addProperty("age", Math.max(account.age, 0));
        info.addProperty("newHeartbeatInterval", account.heartbeatSeconds);
        info.addProperty("realNameAuthCategory", realNameAuthCategory);
        info.addProperty("wmAuthTips", "根据国家规定，游戏用户需进行实名认证");
        return info;
    }

    static JsonObject answer(int code, String msg, JsonObject result, int timerClose) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.addProperty("requestIp", "127.0.0.1");
        reply.addProperty("timerClose", timerClose);
        if (result != null) {
            reply.add("result", result);
        }
        return reply;
    }
}
