// Stands in for the servers an activity page's own services reach (activity.standin.example): the page's ajax
// target, a JSON file, the image upload target, an image to share/preview/save and the game forum page.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** Ajax forms are signed as the SDK signs them (MD5 of the values in key order + the app's key). */
public class PageServiceEndpoints {
    /** Each upload seen: "field bytes jpeg|other". */
    public static final List<String> uploads = new CopyOnWriteArrayList<>();

    static void register() {
        String host = ActivityEndpoints.HOST;
        StandInServer.route(host, "/api/ajax", PageServiceEndpoints::ajax);
        StandInServer.route(host, "/api/data.json", ex -> StandInServer.reply(ex, 200, "{\"list\":[1,2,3]}"));
        StandInServer.route(host, "/api/upload", PageServiceEndpoints::upload);
        StandInServer.route(host, "/img/pic.png", ex -> send(ex, "image/png", png()));
        StandInServer.route(host, "/forum/index.html", ex -> send(ex, "text/html", "<html><body>forum</body></html>".getBytes()));
    }

    /** Answers the form's "a" when the sign is right; X-Client-Data is echoed as "client". */
    private static void ajax(HttpExchange ex) throws IOException {
        Map<String, String> form = new TreeMap<>();
        for (String kv : StandInServer.body(ex).split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2) {
                form.put(java.net.URLDecoder.decode(p[0], StandardCharsets.UTF_8), java.net.URLDecoder.decode(p[1], StandardCharsets.UTF_8));
            }
        }
        String sign = form.remove("sign");
        StringBuilder sb = new StringBuilder();
        form.values().forEach(sb::append);
        if (sign == null || !sign.equals(md5(sb + ActivityEndpoints.APP_KEY))) {
            StandInServer.reply(ex, 200, "{\"code\":1001,\"message\":\"sign error\"}");
            return;
        }
        String client = ex.getRequestHeaders().getFirst("X-Client-Data");
        StandInServer.reply(ex, 200, "{\"code\":0,\"result\":{\"a\":\"" + form.get("a") + "\",\"client\":" + (client != null) + "}}");
    }

    /** A multipart form: the file part's field name, its size and whether it is a JPEG. */
    private static void upload(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("name=\"([^\"]+)\"; filename=\"[^\"]*\"\r\n(?:Content-Type: [^\r]+\r\n)?\r\n").matcher(text);
        if (!m.find()) {
            StandInServer.reply(ex, 200, "{\"code\":-1,\"message\":\"no file\"}");
            return;
        }
        int end = text.indexOf("\r\n--", m.end());
        uploads.add(m.group(1) + " " + (end - m.end()) + (text.startsWith("\u00ff\u00d8", m.end()) ? " jpeg" : " other"));
        StandInServer.reply(ex, 200, "{\"code\":0,\"result\":{\"url\":\"https://" + ActivityEndpoints.HOST + "/img/pic.png\"}}");
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
