// Stands in for the activity SDK's COS servers: the asset API host (the "wos" host that Unity sets with SetCosHost:
// path rules, asset put/putAnCheck/get/batchGet), the COS bucket (PUT stores, GET serves) and its CDN (GET serves).
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bucket keeps objects by path; an asset (uuid) is registered only for an object the bucket holds. Business types
 * starting with "must" have isMustUpload=1. Requests to the asset host are signed as ActivityEndpoints checks them.
 */
public class CosEndpoints {
    public static final String API = "cos-api.standin.example";
    public static final String BUCKET = "cos-bucket.standin.example";
    public static final String CDN = "cos-cdn.standin.example";
    /** Stored objects by path; asset urls by uuid; every CDN read ("path?query"). */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public static final Map<String, String> assets = new ConcurrentHashMap<>();
    public static final List<String> cdnReads = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** When a test sets it, CDN reads wait for it (a slow network). */
    public static volatile java.util.concurrent.CountDownLatch cdnHold;

    static void register() {
        StandInServer.route(BUCKET, "/*", CosEndpoints::bucket);
        StandInServer.route(CDN, "/*", CosEndpoints::bucket);
        for (String action : new String[]{"app/pathRule", "app/debugPathRule", "asset/put", "asset/putAnCheck", "asset/get", "asset/batchGet"}) {
            StandInServer.route(API, "/api/" + action, ex -> api(ex, action));
        }
    }

    private static void bucket(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestMethod().equals("PUT")) {
            try (InputStream in = ex.getRequestBody()) {
                objects.put(path, in.readAllBytes());
            }
            // Stored objects are answered 200 with an empty body and no ETag header, while COS
            // returns the object's ETag header on a successful PUT Object.
            StandInServer.reply(ex, 200, "");
            return;
        }
        if (ex.getRequestHeaders().getFirst("Host").startsWith(CDN)) {
            cdnReads.add(path + (ex.getRequestURI().getQuery() == null ? "" : "?" + ex.getRequestURI().getQuery()));
            try {
                if (cdnHold != null) {
                    cdnHold.await(5, java.util.concurrent.TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        byte[] b = objects.get(path);
        serve(ex, b);
    }

    private static void api(HttpExchange ex, String action) throws IOException {
        Map<String, String> form = ActivityEndpoints.form(ex);
        if (!ActivityEndpoints.APP_ID.equals(form.get("appId")) || !ActivityEndpoints.signOk(form, ActivityEndpoints.APP_KEY)) {
            answer(ex, 1001, "sign error", null);
            return;
        }
        String type = form.getOrDefault("businessType", "");
        String uuid = form.get("uuid");
        switch (action) {
            case "app/pathRule":
            case "app/debugPathRule":
                Map<String, Object> rule = new LinkedHashMap<>();
                rule.put("host", BUCKET);
                rule.put("path", "/{appId}/{businessType}/{uid}");
                rule.put("cdnHost", CDN);
                rule.put("bucket", "act-bucket");
                rule.put("region", "standin");
                rule.put("cutRule", "imageMogr2/thumbnail/100x");
                rule.put("isMustUpload", type.startsWith("must") ? 1 : 0);
                rule.put("logPath", "{\"android\":\"debuglogs\",\"ios\":\"Logs\",\"pc\":\"logs\"}");
                answer(ex, 0, "", rule);
                break;
            case "asset/put":
            case "asset/putAnCheck":
                String url = form.getOrDefault("url", "");
                if (!objects.containsKey(URI.create(url).getPath())) {
                    answer(ex, 3001, "no such object: " + url, null);
                } else {
                    assets.put(uuid, url);
                    answer(ex, 0, "", action.equals("asset/put") ? null : List.of(uuid));
                }
                break;
            case "asset/get":
                answer(ex, assets.containsKey(uuid) ? 0 : 3002, "", assets.containsKey(uuid) ? Map.of("url", assets.get(uuid)) : null);
                break;
            default:
                List<Map<String, String>> list = new ArrayList<>();
                for (String id : form.getOrDefault("uuids", "").split(",")) {
                    if (assets.containsKey(id)) {
                        list.add(Map.of("uuid", id, "url", assets.get(id)));
                    }
                }
                answer(ex, 0, "", list);
        }
    }

    /** The bytes kept, or 404. */
    static void serve(HttpExchange ex, byte[] b) throws IOException {
        // A path the bucket does not hold gives a bare 404 with no body here, while COS answers a
        // GET for a missing object with 404 and an XML error body whose code is NoSuchKey.
        ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (b != null) {
                out.write(b);
            }
        }
    }

    static void answer(HttpExchange ex, int code, String message, Object result) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("result", result);
        StandInServer.reply(ex, 200, new Gson().toJson(body));
    }
}
