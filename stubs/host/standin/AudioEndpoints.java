// Stands in for the activity SDK's voice servers: on the asset API host, the GME config (credentials handed to the
// roles that ask for a room), room info, text check and voice ASR; the licence server, which always refuses; and
// the voice engine's file store (PUT stores, GET serves, /asr recognises a stored file).
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Speech is read from a voice file: the plain text at its end is what it says (the device stand-in's mic records
 * the words it hears after the container header); a file with none says nothing. Texts with BANNED fail the checks.
 */
public class AudioEndpoints {
    public static final String FILES = "gme-file.standin.example";
    static final String BANNED = "badword";
    /** Stored voice files by path; members of each room (the roles given credentials for it). */
    public static final Map<String, byte[]> voices = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();

    static void register() {
        StandInServer.route(FILES, "/*", AudioEndpoints::files);
        StandInServer.route(FILES, "/asr", ex -> {
            String url = ex.getRequestURI().getRawQuery() == null ? null : ActivityEndpoints.form(ex).get("url");
            String text = speech(url == null ? ex.getRequestBody().readAllBytes() : voices.get(URI.create(url).getPath()));
            StandInServer.reply(ex, 200, new Gson().toJson(Map.of("result", text == null ? 1 : 0, "text", text == null ? "" : text)));
        });
        for (String action : new String[]{"gme/config", "gme/roomInfo", "gme/checkText", "gme/voiceAsr"}) {
            StandInServer.route(CosEndpoints.API, "/api/" + action, ex -> api(ex, action));
        }
        StandInServer.route(CosEndpoints.API, "/api/app/tencentLicense", ex -> CosEndpoints.answer(ex, 1003, "licence refused", null));
    }

    /** What a stored file says, or null when there is no such file. */
    static String speech(byte[] b) {
        if (b == null) {
            return null;
        }
        String text = new String(b, StandardCharsets.UTF_8);
        int i = text.length();
        while (i > 0 && text.charAt(i - 1) >= ' ' && text.charAt(i - 1) != 0xFFFD) {
            i--;
        }
        return text.substring(i);
    }

    private static void files(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestMethod().equals("PUT")) {
            try (InputStream in = ex.getRequestBody()) {
                voices.put(path, in.readAllBytes());
            }
            StandInServer.reply(ex, 200, "");
            return;
        }
        byte[] b = voices.get(path);
        CosEndpoints.serve(ex, b);
    }

    private static void api(HttpExchange ex, String action) throws IOException {
        Map<String, String> form = ActivityEndpoints.form(ex);
        if (!ActivityEndpoints.APP_ID.equals(form.get("appId")) || !ActivityEndpoints.signOk(form, ActivityEndpoints.APP_KEY)) {
            CosEndpoints.answer(ex, 1001, "sign error", null);
            return;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        String text = form.getOrDefault("content", "");
        switch (action) {
            case "gme/config":
                String room = form.getOrDefault("roomId", "");
                if (!room.isEmpty()) {
                    rooms.computeIfAbsent(room, k -> ConcurrentHashMap.newKeySet()).add(form.get("roleId"));
                }
                long now = System.currentTimeMillis() / 1000;
                r.put("secretId", "gme-" + form.get("appId"));
                r.put("authBuffer", Base64.getEncoder().encodeToString((form.get("roleId") + "@" + room).getBytes(StandardCharsets.UTF_8)));
                r.put("expiredTime", now + 600);
                r.put("currentTime", now);
                r.put("isSpam", 1);
                r.put("isSpamVoice", 1);
                r.put("voice", 4);
                r.put("host", "https://" + FILES + "/files");
                break;
            case "gme/roomInfo":
                r.put("userNumber", rooms.getOrDefault(form.get("roomId"), Set.of()).size());
                break;
            case "gme/checkText":
                r.put("result", text.contains(BANNED) ? 1 : 0);
                r.put("content", text.replace(BANNED, "***"));
                break;
            default:
                text = speech(CosEndpoints.objects.get(URI.create(form.getOrDefault("voiceUrl", "")).getPath()));
                if (text == null) {
                    CosEndpoints.answer(ex, 3001, "no such voice file", null);
                    return;
                }
                r.put("result", text.contains(BANNED) ? 1 : 0);
                r.put("content", text);
                r.put("label", text.contains(BANNED) ? 20001 : 0);
                r.put("labelName", text.contains(BANNED) ? "abuse" : "");
        }
        CosEndpoints.answer(ex, 0, "", r);
    }
}
