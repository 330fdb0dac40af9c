// Stands in for the activity SDK's servers: the activity host and board material host that Unity sets after init
// (https://activity.standin.example), the CDN hosts that NewOfflineManager fixes, and the GCode hosts of RedeemApi2.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Activity requests are forms (or queries) signed as the SDK signs them: MD5 of the values in key order, then the
 * app key of appId; answers are {code, message, result}. The records: one app, three activities, prizes sent.
 * GCode forms carry MD5 of the values in key order + the game key; answers are {code, message, data}.
 */
public class ActivityEndpoints {
    public static final String HOST = "activity.standin.example";
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "act-standin-key-1001";
    private static final String[] CDN = {"event-cdn.example", "sdk-cdn.example"};
    private static final String[] GCODE = {"api.domestic.example", "api.overseas.example"};
    /** id -> {type, name}. */
    private static final String[][] ACTIVITIES = {{"101", "1", "Daily sign-in"}, {"102", "2", "Top-up gift"}, {"103", "8", "Notice board"}};
    /** uid + "/" + activity id of each prize sent. */
    public static final Set<String> prizesSent = ConcurrentHashMap.newKeySet();
    /** Redeem codes not used yet, and the roles per user id, for the GCode endpoints. */
    public static final Set<String> redeemCodes = ConcurrentHashMap.newKeySet();
    public static final Map<String, List<Map<String, String>>> roles = new ConcurrentHashMap<>();
    /** Paths of the board material files asked for. */
    public static final Set<String> seen = ConcurrentHashMap.newKeySet();
    /** Bodies of the offline zips by path, with their MD5. */
    private static final Map<String, byte[]> zips = new ConcurrentHashMap<>();

    static void register() {
        for (String action : new String[]{"getActivityList", "getActivityListByType", "getActListByTypeAndScene",
                "getActivityListHavePrize", "getActivityById", "getActivityListPrizeStatus", "prize/send"}) {
            StandInServer.route(HOST, "/activity/mobile/" + action, ex -> activity(ex, action));
        }
        for (String zone : new String[]{"prod", "prod-abroad"}) {
            for (String lang : new String[]{"", "/zh", "/en"}) {
                for (String file : new String[]{"boardMaterialConfig.json", "serverBoardMaterialConfig.json"}) {
                    StandInServer.route(HOST, "/activities/material/" + zone + "/" + APP_ID + lang + "/" + file,
                            ex -> {
                                seen.add(ex.getRequestURI().getPath());
                                StandInServer.reply(ex, 200, boardConfig(file.startsWith("server")));
                            });
                }
            }
        }
        zips.put("/page/page.zip", zip("index.html", "<html><body>offline page</body></html>".getBytes(StandardCharsets.UTF_8)));
        zips.put("/activities/sdk/list.zip", zip("list.html", "<html><body>offline list</body></html>".getBytes(StandardCharsets.UTF_8)));
        StandInServer.route(HOST, "/page/page.zip", ex -> bytes(ex, zips.get("/page/page.zip")));
        try {
            zips.put("/emoji/smile.zip", zip("smile/1.png", java.nio.file.Files.readAllBytes(java.nio.file.Path.of("stubs/host/scripts/photo.png"))));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        StandInServer.route(HOST, "/emoji/smile.zip", ex -> bytes(ex, zips.get("/emoji/smile.zip")));
        StandInServer.route(HOST, "/emoji/other.zip", ex -> bytes(ex, zips.get("/emoji/smile.zip")));
        StandInServer.route(HOST, "/page/fileupdate.json", ex -> StandInServer.reply(ex, 200, "{\"fileversion\":\"1\","
                + "\"fileurl\":\"https://" + HOST + "/page/page.zip\",\"filemd5\":\"" + md5(zips.get("/page/page.zip")) + "\"}"));
        for (String page : new String[]{"/page/index.html", "/page/list.html", "/page/101.html", "/page/102.html", "/page/103.html"}) {
            StandInServer.route(HOST, page, ex -> html(ex, "<html><body>" + page + "</body></html>"));
        }
        for (String cdn : CDN) {
            StandInServer.route(cdn, "/activities/sdk/sdkaccelerate.json", ex -> StandInServer.reply(ex, 200,
                    "[{\"appId\":\"" + APP_ID + "\",\"url\":\"https://" + HOST + "/page/list.html\",\"zipUrls\":[{\"url\":\"https://"
                            + HOST + "/page/list.html\",\"zipUrl\":\"https://" + cdn + "/activities/sdk/list.zip\",\"md5\":\""
                            + md5(zips.get("/activities/sdk/list.zip")) + "\"}],\"imageUrl\":[\"https://" + cdn
                            + "/activities/sdk/banner.png\"]}]"));
            StandInServer.route(cdn, "/activities/sdk/list.zip", ex -> bytes(ex, zips.get("/activities/sdk/list.zip")));
            StandInServer.route(cdn, "/activities/sdk/banner.png", ex -> bytes(ex, new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        }
        for (String gcode : GCODE) {
            String prefix = gcode.startsWith("api.domestic") ? "/c/api" : "/gc2/api";
            StandInServer.route(gcode, prefix + "/redeemCode/verify", ActivityEndpoints::redeem);
            StandInServer.route(gcode, prefix + "/get/roles", ActivityEndpoints::roles);
        }
    }

    private static void activity(HttpExchange ex, String action) throws IOException {
        Map<String, String> form = form(ex);
        String appId = form.get("appId");
        if (!APP_ID.equals(appId) || !signOk(form, APP_KEY)) {
            StandInServer.reply(ex, 200, "{\"code\":1001,\"message\":\"sign error\",\"result\":null}");
            return;
        }
        String types = form.getOrDefault("activityType", "");
        String id = form.get("activityId");
        String user = form.getOrDefault("uid", "") + "/";
        List<Map<String, Object>> result = new ArrayList<>();
        for (String[] a : ACTIVITIES) {
            boolean typeOk = types.isEmpty() || ("," + types + ",").contains("," + a[1] + ",");
            if (id != null ? !id.equals(a[0]) : !typeOk) {
                continue;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", a[0]);
            info.put("type", a[1]);
            info.put("name", a[2]);
            info.put("url", "https://" + HOST + "/page/" + a[0] + ".html");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("activityInfo", info);
            item.put("activityId", a[0]);
            item.put("status", prizesSent.contains(user + a[0]) ? 1 : 0);
            result.add(item);
        }
        if (action.equals("prize/send")) {
            if (result.isEmpty() || !prizesSent.add(user + id)) {
                StandInServer.reply(ex, 200, "{\"code\":2001,\"message\":\"prize not available\",\"result\":null}");
                return;
            }
        }
        Object body = action.equals("getActivityById") && !result.isEmpty() ? result.get(0) : result;
        StandInServer.reply(ex, 200, "{\"code\":0,\"message\":\"\",\"result\":" + new Gson().toJson(body) + "}");
    }

    /** The app's boards (activity 103, type 8), or the servers' out-of-service notice (board type 3, server 1). */
    private static String boardConfig(boolean servers) {
        long now = System.currentTimeMillis() / 1000;
        return "{\"details\":[{\"actId\":\"103\",\"osType\":\"1,2\",\"isProd\":1,\"boardType\":" + (servers ? 3 : 8)
                + ",\"serverIds\":\"" + (servers ? "1" : "0,1") + "\","
                + "\"ignoreFlag\":0,\"actBeginTimeStamp\":" + (now - 3600) + ",\"actEndTimeStamp\":" + (now + 86400) + ","
                + "\"serverBoardInfo\":{\"serverBoardContent\":\"Server 1 is under maintenance\","
                + "\"errorContent\":\"Please try again later\",\"serverStatus\":1}}]}";
    }

    private static void redeem(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        if (!APP_ID.equals(form.get("gameId")) || !signOk(form, APP_KEY)) {
            StandInServer.reply(ex, 200, "{\"code\":1001,\"message\":\"sign error\"}");
        } else if (form.get("roleId") == null || !redeemCodes.remove(form.get("redeemCode"))) {
            StandInServer.reply(ex, 200, "{\"code\":3001,\"message\":\"invalid redeem code\"}");
        } else {
            StandInServer.reply(ex, 200, "{\"code\":0,\"message\":\"\"}");
        }
    }

    private static void roles(HttpExchange ex) throws IOException {
        Map<String, String> form = form(ex);
        if (!APP_ID.equals(form.get("gameId")) || !signOk(form, APP_KEY)) {
            StandInServer.reply(ex, 200, "{\"code\":1001,\"message\":\"sign error\"}");
            return;
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : roles.getOrDefault(form.getOrDefault("userId", ""), List.of())) {
            if (form.get("serverId") == null || form.get("serverId").equals(r.get("serverId"))) {
                list.add(r);
            }
        }
        StandInServer.reply(ex, 200, "{\"code\":0,\"message\":\"\",\"data\":" + new Gson().toJson(list) + "}");
    }

    static boolean signOk(Map<String, String> form, String key) {
        TreeMap<String, String> sorted = new TreeMap<>(form);
        String sign = sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        sorted.values().forEach(sb::append);
        return sign != null && sign.equals(md5(sb.append(key).toString().getBytes(StandardCharsets.UTF_8)));
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String text : new String[]{query == null ? "" : query, StandInServer.body(ex)}) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    private static void html(HttpExchange ex, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static void bytes(HttpExchange ex, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** One file zipped, with a fixed time: the same bytes (and MD5) on every run. */
    private static byte[] zip(String name, byte[] data) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(buf)) {
            ZipEntry entry = new ZipEntry(name);
            entry.setTimeLocal(java.time.LocalDateTime.of(2020, 1, 1, 0, 0));
            z.putNextEntry(entry);
            z.write(data);
            z.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return buf.toByteArray();
    }

    /** The md5 of an emoji pack as the page lists it. */
    public static String emojiMd5() {
        return md5(zips.get("/emoji/smile.zip"));
    }

    static String md5(byte[] b) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
