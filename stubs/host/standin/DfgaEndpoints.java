// Stands in for the DFGA analytics collector dfga.example that the analytics SDK's uploader names.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes JSON arrays of events; each must carry the MD5 sign of taskId, appId, eventKey, timestamp and the
 * SDK's sign secret. A batch with a bad sign is refused (400) whole; SDK error reports are kept as sent.
 */
public class DfgaEndpoints {
    /** The events the collector accepted. */
    public static final List<JsonObject> events = new CopyOnWriteArrayList<>();
    public static final List<String> sdkErrors = new CopyOnWriteArrayList<>();

    static void register() {
        StandInServer.route("dfga.example", "/v1/events", exchange -> {
            JsonArray batch = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonArray();
            for (JsonElement element : batch) {
                JsonObject event = element.getAsJsonObject();
                String text = event.get("taskId").getAsString() + event.get("appId").getAsString()
                        + event.get("eventKey").getAsString() + event.get("timestamp").getAsString() + "YOUR_SIGN_SECRET";
                if (!md5(text).equals(event.get("sign").getAsString())) {
                    StandInServer.reply(exchange, 400, "{\"code\":1,\"msg\":\"sign error\"}");
                    return;
                }
            }
            batch.forEach(e -> events.add(e.getAsJsonObject()));
            StandInServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
        });
        StandInServer.route("dfga.example", "/v1/sdkError", exchange -> {
            sdkErrors.add(StandInServer.body(exchange));
            StandInServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
        });
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
