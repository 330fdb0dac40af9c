// Stands in for Tencent's image cloud that the upload SDK stand-in (com.tencent.upload.UploadManager) calls.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Photos are kept per app, bucket and file id. A request needs a signature (Authorization); an upload
 * without a file id gets a new one, an upload to a taken id fails, a delete of an unknown id fails.
 */
public class ImageCloudEndpoints {
    private static final String HOST = "image-cloud.example";
    /** The stored photos by "appid/bucket/fileid". */
    public static final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    static void register() {
        StandInServer.route(HOST, "/photo/upload", exchange -> answer(exchange, true));
        StandInServer.route(HOST, "/photo/delete", exchange -> answer(exchange, false));
    }

    private static void answer(HttpExchange exchange, boolean upload) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String fileId = upload && q.get("fileid").isEmpty() ? UUID.randomUUID().toString() : q.get("fileid");
        String key = q.get("appid") + "/" + q.get("bucket") + "/" + fileId;
        JSONObject answer = new JSONObject();
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || auth.isEmpty()) {
                answer.put("code", 401).put("message", "signature missing");
            } else if (upload && photos.putIfAbsent(key, body) != null) {
                answer.put("code", 409).put("message", "file exists: " + fileId);
            } else if (!upload && photos.remove(key) == null) {
                answer.put("code", 404).put("message", "file not found: " + fileId);
            } else {
                answer.put("code", 0).put("message", "SUCCESS").put("data", new JSONObject().put("fileid", fileId)
                        .put("url", "https://" + HOST + "/" + key));
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        StandInServer.reply(exchange, 200, answer.toString());
    }
}
