// Stands in for the anti-addiction server antiaddictionsdk.d.cn that AntiAddictionSdk's ApiHelper names.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Requests come as the codec's cipher text of a JSON map and must carry the sign of the common values
 * followed by the path's own; answers are {code, msg, data}. Age comes from the ID number, a user stays
 * a tourist until a valid one is given, minors' play time is counted per day and tourists' in all.
 */
public class AntiAddictionEndpoints {
    private static final String HOST = "antiaddictionsdk.d.cn";
    private static final String[] COMMON = {"businessId", "sourceUid", "userType", "channelId", "gameId",
            "gameVcode", "sdkVcode", "ss", "pf", "device", "osName", "osVersion", "udid", "local", "emu", "language"};
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final Map<String, Business> businesses = new ConcurrentHashMap<>();
    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final AtomicLong logoutIds = new AtomicLong();

    /** One business's settings on the server. */
    public static final class Business {
        /** businessConfig as the SDK reads it; strict by default. */
        public final JsonObject config = new Gson().fromJson("{realNameStatus:1,touristLimitHandle:1,"
                + "touristLimitTip:'游客体验受限，请完成实名登记',enableGlobalTouristOnline:1,enableGlobalTouristCharge:1,"
                + "enableGlobalUnderageOnline:1,enableGlobalUnderageCharge:1,enableUnderageOnlineTip:1,"
                + "enableTouristOnlineTip:1,enableUserActionReport:1}", JsonObject.class);
        /** Play time allowed: tourists in all, minors per day. */
        public int touristSeconds = 3600;
        public int underageSeconds = 3600;
        /** Minutes between online time reports. */
        public int reportInterval = 10;
    }

    /** One player of one business. */
    public static final class User {
        /** From the ID number; -1 while a tourist. */
        public int age = -1;
        public final Map<LocalDate, Integer> minutes = new ConcurrentHashMap<>();
        public final Map<YearMonth, Double> charged = new ConcurrentHashMap<>();
        /** Logout ids of the sessions that api/login opened and api/logout has not closed. */
        public final Set<String> sessions = ConcurrentHashMap.newKeySet();

        int status() {
            return age < 0 ? 0 : age < 18 ? 1 : 2;
        }
    }

    private interface Endpoint {
        JsonObject answer(Map<String, String> p, Business b, User u);
    }

    public static Business business(String businessId) {
        return businesses.computeIfAbsent(businessId, k -> new Business());
    }

    public static User user(String businessId, String uid) {
        return users.computeIfAbsent(businessId + "/" + uid, k -> new User());
    }

    static void register() {
        route("/api/init", AntiAddictionEndpoints::init, "realName", "certificateNo", "certificateType",
                "verifyStatus", "birthday", "age", "isAdult", "pi");
        route("/api/submitReal", AntiAddictionEndpoints::submitReal, "realName", "certificateNo", "certificateType");
        route("/api/login", AntiAddictionEndpoints::login);
        route("/api/collection/preCharge", AntiAddictionEndpoints::preCharge, "chargeAmount");
        route("/api/collection/postCharge", AntiAddictionEndpoints::postCharge, "chargeAmount");
        route("/api/collection/onLineTime", AntiAddictionEndpoints::onLineTime, "onLineTimeMinutes");
        route("/api/logout", (p, b, u) -> ok(data("closed", u.sessions.remove(p.get("logoutId")))));
    }

    private static void route(String path, Endpoint endpoint, String... signKeys) {
        StandInServer.route(HOST, path, exchange -> handle(exchange, endpoint, signKeys));
    }

    private static void handle(HttpExchange exchange, Endpoint endpoint, String[] signKeys) throws IOException {
        Map<String, String> p;
        try {
            byte[] json = ShadowFennemexCodecUtil.xor(1, Base64.getDecoder().decode(StandInServer.body(exchange)));
            p = new Gson().fromJson(new String(json, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
        } catch (RuntimeException e) {
            StandInServer.reply(exchange, 400, "bad request");
            return;
        }
        String[] values = new String[COMMON.length + signKeys.length];
        for (int i = 0; i < values.length; i++) {
            String value = p.get(i < COMMON.length ? COMMON[i] : signKeys[i - COMMON.length]);
            values[i] = value != null && value.length() > 100 ? value.substring(0, 100) : value;
        }
        JsonObject answer = !ShadowFennemexCodecUtil.sign(1, values).equals(p.get("sign"))
                ? envelope(403, "sign error", null)
                : endpoint.answer(p, business(p.get("businessId")), user(p.get("businessId"), p.get("sourceUid")));
        StandInServer.reply(exchange, 200, answer.toString());
    }

    private static JsonObject init(Map<String, String> p, Business b, User u) {
        ageFromId(u, p.get("realName"), p.get("certificateNo"));
        JsonObject data = data("uid", p.get("sourceUid"), "identityStatus", u.status(),
                "onLineTimeReportInterval", b.reportInterval, "businessConfig", b.config,
                "onlineTimeResult", onlineTime(b, u),
                "globalRuleConfigTO", data("underageLimitTip", "未成年人每日游戏时长不超过" + b.underageSeconds / 60 + "分钟"));
        return ok(data);
    }

    private static JsonObject submitReal(Map<String, String> p, Business b, User u) {
        if (!ageFromId(u, p.get("realName"), p.get("certificateNo"))) {
            return envelope(400, "实名信息验证失败", null);
        }
        return ok(onlineTime(b, u));
    }

    private static JsonObject login(Map<String, String> p, Business b, User u) {
        long logoutId = logoutIds.incrementAndGet();
        u.sessions.add(String.valueOf(logoutId));
        return ok(data("logoutId", logoutId, "enableUserActionReport", b.config.get("enableUserActionReport")));
    }

    private static JsonObject preCharge(Map<String, String> p, Business b, User u) {
        String refusal = payRefusal(u, Double.parseDouble(p.get("chargeAmount")));
        return ok(data("identityStatus", u.status(), "verify", refusal == null ? 1 : 0, "tip", refusal));
    }

    private static JsonObject postCharge(Map<String, String> p, Business b, User u) {
        if (u.status() == 0) {
            return envelope(400, payRefusal(u, 0), null);
        }
        u.charged.merge(YearMonth.now(), Double.parseDouble(p.get("chargeAmount")), Double::sum);
        return ok(data("identityStatus", u.status(), "realNameStatus", 1));
    }

    private static JsonObject onLineTime(Map<String, String> p, Business b, User u) {
        u.minutes.merge(LocalDate.now(), Integer.parseInt(p.get("onLineTimeMinutes")), Integer::sum);
        return ok(onlineTime(b, u));
    }

    /** Sets the user's age when the name is given and the ID number is well formed. */
    private static boolean ageFromId(User u, String name, String id) {
        if (name == null || name.isEmpty() || id == null || !id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return false;
        }
        try {
            u.age = Period.between(LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Null when the pay is allowed: tourists may not pay; minors by age band, per pay and per month. */
    private static String payRefusal(User u, double amount) {
        if (u.status() == 0) {
            return "游客账号不能充值，请完成实名登记";
        }
        if (u.status() == 2) {
            return null;
        }
        if (u.age < 8) {
            return "未满8周岁的用户不能充值";
        }
        int single = u.age < 16 ? 50 : 100;
        int month = u.age < 16 ? 200 : 400;
        if (amount > single) {
            return "单次充值不能超过" + single + "元";
        }
        if (u.charged.getOrDefault(YearMonth.now(), 0d) + amount > month) {
            return "本月充值累计不能超过" + month + "元";
        }
        return null;
    }

    private static JsonObject onlineTime(Business b, User u) {
        int status = u.status();
        JsonObject r = data("identityStatus", status, "onLineTimeReportInterval", b.reportInterval, "verify", 1);
        if (status == 2) {
            return r;
        }
        int used = status == 0 ? u.minutes.values().stream().mapToInt(Integer::intValue).sum()
                : u.minutes.getOrDefault(LocalDate.now(), 0);
        long remaining = Math.max(0, (status == 0 ? b.touristSeconds : b.underageSeconds) - used * 60L);
        String over = status == 0 ? "游客体验时长已用完，请完成实名登记" : "今日游戏时长已用完";
        r.addProperty("verify", remaining > 0 ? 1 : 0);
        r.addProperty("tip", remaining > 0 ? "剩余游戏时长" + remaining / 60 + "分钟" : over);
        r.addProperty("remainOnLineTimeMinutes", remaining / 60);
        if (remaining > 0) {
            r.add("remainForbidOnLineTimeResult", data("seconds", remaining, "tip", over));
        }
        return r;
    }

    private static JsonObject ok(JsonObject data) {
        return envelope(200, "success", data);
    }

    private static JsonObject envelope(int code, String msg, JsonObject data) {
        return data("code", code, "msg", msg, "data", data);
    }

    private static JsonObject data(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : new Gson().toJsonTree(v));
        }
        return o;
    }
}
