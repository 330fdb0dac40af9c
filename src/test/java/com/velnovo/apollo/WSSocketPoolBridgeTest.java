/*
 * Exercises WSSocketPoolBridge's connection-id API (connect, send, recv, close) against a TLS echo
 * server on the loopback address, started once for the class. Each accepted socket gets its own
 * echo thread and is remembered in lastClient so a test can hang up from the server side. Return
 * codes are checked case by case: 0 for success, byte counts for send and recv, and fixed negative
 * values for refused connections, unknown ids and oversized chunks. Each test uses its own
 * connection id.
 */
package com.velnovo.apollo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import javax.net.ssl.SSLServerSocketFactory;

/** Job G23: the native Apollo layer's TLS socket pool, against a TLS echo server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WSSocketPoolBridgeTest {
    private static ServerSocket echoServer;
    /**
     * Written by the acceptor thread and read by the test thread, hence volatile.
     */
    private static volatile Socket lastClient;

    @BeforeClass
    public static void startEchoServer() throws Exception {
        // Port 0 lets the system pick a free port, read back later by port().
        echoServer = SSLServerSocketFactory.getDefault().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            // Closing the server in stopEchoServer makes accept throw, which ends this loop
            // through the catch.
            while (!echoServer.isClosed()) {
                try {
                    Socket client = echoServer.accept();
                    lastClient = client;
                    new Thread(() -> echo(client)).start();
                } catch (Exception e) {
                    return;
                }
            }
        });
        // Daemon so a blocked accept cannot keep the JVM alive.
        acceptor.setDaemon(true);
        acceptor.start();
        // The bridge is initialised once, after the server is already listening.
        WSSocketPoolBridge.init();
    }

    private static void echo(Socket client) {
        try (Socket s = client; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            byte[] buffer = new byte[4096];
            // Echoes each chunk as it arrives until read returns -1 at end of stream;
            // try-with-resources then closes the socket.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (Exception ignored) {
        }
    }

    @AfterClass
    public static void stopEchoServer() throws Exception {
        echoServer.close();
    }

    private static String port() {
        return String.valueOf(echoServer.getLocalPort());
    }

    /** Polls recv until a chunk arrives; recv itself never blocks. */
    private static int recvWithin(int cid, byte[] buffer) throws InterruptedException {
        // Waits at most 200 polls with 25 ms sleeps, about 5 seconds, and returns the first
        // nonzero result, which can be a negative error code as well as a length.
        for (int i = 0; i < 200; i++) {
            int n = WSSocketPoolBridge.recv(cid, buffer);
            if (n != 0) {
                return n;
            }
            Thread.sleep(25);
        }
        return 0;
    }

    @Test
    public void connectSendRecvClose() throws Exception {
        assertEquals(0, WSSocketPoolBridge.connect(1, "localhost", port()));
        byte[] message = "ping over tls".getBytes(StandardCharsets.UTF_8);
        assertEquals(message.length, WSSocketPoolBridge.send(1, message));
        byte[] buffer = new byte[64];
        int n = recvWithin(1, buffer);
        assertArrayEquals(message, Arrays.copyOf(buffer, n));
        assertEquals(0, WSSocketPoolBridge.close(1));
    }

    /** The threads running a WSSocket's reader loop. */
    private static Set<Thread> readers() {
        // Matches threads whose stack has a frame in WSSocket at the moment of sampling.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(WSSocket.class.getName())))
                .map(e -> e.getKey()).collect(Collectors.toSet());
    }

    @Test
    public void readerEndsWhenTheServerHangsUp() throws Exception {
        Set<Thread> before = readers();
        assertEquals(0, WSSocketPoolBridge.connect(4, "localhost", port()));
        WSSocketPoolBridge.send(4, new byte[] {7});
        assertEquals(1, recvWithin(4, new byte[8]));
        Set<Thread> reader = readers();
        // Subtracting the threads present before connect isolates the one reader started for id 4.
        reader.removeAll(before);
        assertEquals(1, reader.size());

        // Closing the server side of the connection must end that reader within 3 seconds.
        lastClient.close();
        Thread thread = reader.iterator().next();
        thread.join(3000);
        assertFalse(thread.isAlive());
        WSSocketPoolBridge.close(4);
    }

    @Test
    public void badPortsAreRefused() {
        // A port that does not parse gives -2; a port with nothing listening, a port above 65535
        // and a host name the certificate does not match all give -12.
        assertEquals(-2, WSSocketPoolBridge.connect(2, "localhost", "not-a-port"));
        int closedPort;
        // Binding and then closing a server socket yields a port that very likely has no listener.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = probe.getLocalPort();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertEquals(-12, WSSocketPoolBridge.connect(2, "localhost", String.valueOf(closedPort)));
        assertEquals(-12, WSSocketPoolBridge.connect(2, "localhost", "70000"));
        // resolves to the echo server, but the certificate does not name it
        assertEquals(-12, WSSocketPoolBridge.connect(2, "unnamed.test", port()));
    }

    @Test
    public void unknownConnectionIdIsRefused() {
        // An id that was never connected gives -21 from send, recv and close alike.
        assertEquals(-21, WSSocketPoolBridge.send(99, new byte[] {1}));
        assertEquals(-21, WSSocketPoolBridge.recv(99, new byte[8]));
        assertEquals(-21, WSSocketPoolBridge.close(99));
    }

    @Test
    public void chunkLargerThanBufferIsDropped() throws Exception {
        assertEquals(0, WSSocketPoolBridge.connect(3, "127.0.0.1", port()));
        WSSocketPoolBridge.send(3, "more than four bytes".getBytes(StandardCharsets.UTF_8));
        // The 20-byte echo does not fit a 4-byte buffer: recv reports -33 and discards the chunk,
        // so the next recv with room finds nothing and returns 0 without blocking.
        assertEquals(-33, recvWithin(3, new byte[4]));
        assertEquals(0, WSSocketPoolBridge.recv(3, new byte[64]));
        WSSocketPoolBridge.close(3);
    }
}
