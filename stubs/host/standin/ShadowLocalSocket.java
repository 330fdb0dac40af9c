// Stands in for the vivo turbo device service behind the abstract local socket "perfsdkmon" (a Robolectric
// shadow of android.net.LocalSocket): while the peer is up, a connect reaches it; it keeps each JSON
// message and answers a phone info request ({"10": type}) with the device's temperature and CPU limit.
package standin;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    /** Whether the turbo service runs on this device. */
    public static volatile boolean peerUp;
    public static volatile int temperature = 41;
    public static volatile int cpuLimit = 2;
    /** Messages the service got. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private PipedInputStream in;
    private PipedOutputStream out;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        // Only the name is checked, not the address's namespace; Android's LocalSocket looks the
        // name up in the namespace the address gives.
        if (!peerUp || !"perfsdkmon".equals(endpoint.getName())) {
            throw new IOException("Connection refused");
        }
        in = new PipedInputStream();
        PipedOutputStream toApp = new PipedOutputStream(in);
        PipedInputStream fromApp = new PipedInputStream();
        out = new PipedOutputStream(fromApp);
        Thread peer = new Thread(() -> serve(fromApp, toApp), "perfsdkmon");
        peer.setDaemon(true);
        peer.start();
    }

    private static void serve(InputStream fromApp, OutputStream toApp) {
        byte[] buf = new byte[1024];
        try (fromApp; toApp) {
            for (int n; (n = fromApp.read(buf)) != -1; ) {
                String message = new String(buf, 0, n, StandardCharsets.UTF_8);
                received.add(message);
                if (new JSONObject(message).has("10")) {
                    toApp.write(new JSONObject().put("1", temperature).put("2", cpuLimit).toString()
                            .getBytes(StandardCharsets.UTF_8));
                    toApp.flush();
                }
            }
        } catch (Exception e) {
            // the app closed the socket
        }
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (in == null) {
            throw new IOException("not connected");
        }
        return in;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (out == null) {
            throw new IOException("not connected");
        }
        return out;
    }

    @Implementation
    protected void close() throws IOException {
        if (out != null) {
            out.close();
            in.close();
        }
    }
}
