// Stands in for the function SDK's extension servers: the core server config1-3.example (activation codes,
// PC login QR codes, IP info), the gm server gm.example (redeem codes, role lists) and the compliance page
// on terms.studio.example.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static standin.FatigueEndpoints.answer;

/**
 * Signed form posts as FatigueEndpoints takes them, for its accounts (the token must be the player's).
 * An activation code passes only when these records issued it for that player and server; every server not
 * in exemptServers asks each player for one until he has exchanged one there. Only a test exempts a server
 * or issues a code.
 */
public class ExtensionEndpoints {
    /** Servers that ask for no activation code. */
    public static final Set<String> exemptServers = ConcurrentHashMap.newKeySet();
    /** Activation code -> "userId/serverId" it was issued for; removed when exchanged. */
    public static final Map<String, String> actCodes = new ConcurrentHashMap<>();
    /** "userId/serverId" that have exchanged a code. */
    public static final Set<String> activated = ConcurrentHashMap.newKeySet();
    /** PC login QR codes ("one_...") waiting for a player -> the player that bound it ("" until bound). */
    public static final Map<String, String> loginQrCodes = new ConcurrentHashMap<>();
    /** Redeem code -> server it is valid on; the roles ("roleId/serverId") that used it. */
    public static final Map<String, String> redeemCodes = new ConcurrentHashMap<>();
    public static final Set<String> redeemed = ConcurrentHashMap.newKeySet();
    /** Roles of each player: {roleId, roleName, serverId, level}. */
    public static final Map<String, List<JsonObject>> roles = new ConcurrentHashMap<>();

    static void register() {
        for (String host : new String[]{"config1.example", "config2.example", "config3.example"}) {
            route(host, "/newapi/actcode/query", (form, user) -> {
                JsonObject result = new JsonObject();
                result.addProperty("openActCode", !exemptServers.contains(form.get("serverId"))
                        && !activated.contains(user + "/" + form.get("serverId")) ? 1 : 0);
                result.addProperty("actCodePrompt", "本服需要激活码才能进入");
                return answer(0, "ok", result, 0);
            });
            route(host, "/newapi/actcode/exchange", (form, user) -> {
                String key = user + "/" + form.get("serverId");
                if (!key.equals(actCodes.get(form.getOrDefault("exchangeCode", "")))) {
                    return answer(40001, "激活码无效", null, 0);
                }
                actCodes.remove(form.get("exchangeCode"));
                activated.add(key);
                return answer(0, "激活成功", null, 0);
            });
            route(host, "/newapi/actcode/preQuery", (form, user) -> {
                JsonObject result = new JsonObject();
                result.addProperty("appId", form.get("appId"));
                result.addProperty("userId", user);
                result.addProperty("status", activated.contains(user + "/" + form.get("serverId")) ? 1 : 0);
                return answer(0, "ok", result, 0);
            });
            route(host, "/newapi/user/getIpInfo", (form, user) -> {
                String ip = form.getOrDefault("ip", "");
                if (!ip.matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
                    return answer(40010, "IP格式错误", null, 0);
                }
                JsonObject result = new JsonObject();
                result.addProperty("ip", ip);
                result.addProperty("country", ip.matches("(127|10|192\\.168)\\..*") ? "局域网" : "未知");
                return answer(0, "ok", result, 0);
            });
            route(host, "/newapi/qr/sdkCheckQR", (form, user) -> {
                if (!"".equals(loginQrCodes.get(form.getOrDefault("qrValue", "")))) {
                    return answer(40020, "二维码已失效", null, 0);
                }
                JsonObject result = new JsonObject();
                result.addProperty("appName", "星河游戏PC版");
                result.addProperty("qrType", "0");
                return answer(0, "ok", result, 0);
            });
            route(host, "/newapi/qr/sdkBindLoginQR", (form, user) ->
                    loginQrCodes.replace(form.getOrDefault("qrValue", ""), "", user)
                            ? answer(0, "ok", null, 0) : answer(40020, "二维码已失效", null, 0));
        }
        FatigueEndpoints.route("gm.example", "/c/api/redeemCode/verify", false, player((form, user) -> {
            String code = form.getOrDefault("redeemCode", "");
            if (!form.get("serverId").equals(redeemCodes.get(code))) {
                return answer(30001, "兑换码不存在", null, 0);
            }
            return redeemed.add(code + "/" + form.get("roleId") + "/" + form.get("serverId"))
                    ? answer(0, "兑换成功", null, 0) : answer(30002, "兑换码已使用", null, 0);
        }));
        FatigueEndpoints.route("gm.example", "/c/api/get/roles", false, player((form, user) -> {
            JsonArray list = new JsonArray();
            for (JsonObject role : roles.getOrDefault(user, List.of())) {
                if (!form.containsKey("serverId") || role.get("serverId").getAsString().equals(form.get("serverId"))) {
                    list.add(role);
                }
            }
            JsonObject reply = answer(0, "ok", null, 0);
            reply.add("result", list);
            return reply;
        }));
        StandInServer.route("terms.studio.example", "/www/compliance.html", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            byte[] page = "<html><body><h1>合规信息</h1></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
    }

    private interface PlayerEndpoint {
        JsonObject answer(Map<String, String> form, String userId);
    }

    private static void route(String host, String path, PlayerEndpoint endpoint) {
        FatigueEndpoints.route(host, path, true, player(endpoint));
    }

    /** Answers only the player whose current token the request carries. */
    private static FatigueEndpoints.Endpoint player(PlayerEndpoint endpoint) {
        return (form, account) -> account == null || !account.token.equals(form.get("token"))
                ? answer(300003, "登录已失效，请重新登录", null, 0) : endpoint.answer(form, form.get("userId"));
    }
}
