// Stands in for the SDKs' back-end servers: one HTTPS server on 127.0.0.1:443, routing by host and path.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Host names the code fixes resolve to 127.0.0.1 through stubs/host/hosts (-Djdk.net.hosts.file); the
 * certificate comes from the build's keystore (javax.net.ssl.keyStore).
 */
public class StandInServer {
    private static final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
    private static HttpsServer server;

    /** Starts the server once; later calls return at once. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        AntiAddictionEndpoints.register();
        FatigueEndpoints.register();
        DfgaEndpoints.register();
        ActivityEndpoints.register();
        OneSdkEndpoints.register();
        ImageCloudEndpoints.register();
        ExtensionEndpoints.register();
        KefuMomentEndpoints.register();
        CosEndpoints.register();
        PageServiceEndpoints.register();
        AudioEndpoints.register();
        // Robolectric puts Conscrypt first for each test; the JDK's TLS classes then fail their first load
        // (its EC parameters reject some curves). Both sides take a "TLS" context, loaded here at once:
        // the JDK's when started before a test (its classes then load cleanly), else Conscrypt's.
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(keys.getKeyManagers(), null, null);
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, null, null);
        clientTls.createSSLEngine();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        s.createContext("/", StandInServer::dispatch);
        s.start();
        server = s;
        // The JDK reads the hosts file through an interruptible channel, so a lookup on a thread that is
        // interrupted (a Volley queue restart stops its dispatchers) fails, and the failure is cached: each
        // name is resolved once here and kept for the run (-Dsun.net.inetaddr.ttl=-1 in the pom).
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Path.of(System.getProperty("jdk.net.hosts.file")))) {
            String[] names = line.startsWith("#") ? new String[0] : line.trim().split("\\s+");
            for (int i = 1; i < names.length; i++) {
                InetAddress.getAllByName(names[i]);
            }
        }
    }

    static void route(String host, String path, HttpHandler handler) {
        routes.put(host + path, handler);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        // A Host header such as name:443 is keyed without its port, so either form finds the same
        // route.
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String key = host + exchange.getRequestURI().getPath();
        HttpHandler handler = routes.getOrDefault(key, routes.get(host + "/*"));
        if (handler == null) {
            reply(exchange, 404, "not found");
            return;
        }
        handler.handle(exchange);
    }

    static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
