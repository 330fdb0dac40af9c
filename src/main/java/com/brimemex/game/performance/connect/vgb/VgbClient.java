/*
 * Connects to the Android local socket named "perfsdkmon" and exchanges JSON text with it on two
 * threads. Outgoing messages are queued to a send HandlerThread that writes them to the socket.
 * Incoming bytes are read on a single-thread executor, where findMessageEnd cuts them into
 * complete top-level JSON values. Each value is parsed and posted to a main-looper handler, which
 * passes it to every registered MessageListener as a Bundle string under "value". connect must
 * succeed before send works, because sendHandler is created there and send checks connected;
 * destroy closes the streams and socket and clears the shared instance.
 */
package com.brimemex.game.performance.connect.vgb;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brimemex.game.performance.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class VgbClient {
    /**
     * Created once per instance; connect, both streams and destroy all use this one socket, so a
     * client cannot reconnect after destroy and getInstance builds a new one instead.
     */
    private final LocalSocket socket = new LocalSocket();
    /**
     * ArrayList keeps registration order and allows duplicates; dispatchMessage walks it on the
     * main thread.
     */
    private final List<MessageListener> listeners;
    private final ExecutorService executor;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Set by connect; while false, send only logs an error and the message is dropped.
     */
    private boolean connected;
    private final ReceiveHandler receiveHandler;
    /**
     * Null until a socket connect succeeds, because connect builds it only after that call
     * returns.
     */
    private VgbClient.SendHandler sendHandler;
    private static VgbClient instance;
    private ConnectListener connectListener;

    private VgbClient() {
        // Bound to the main looper, so listeners are always called on the main thread, whichever
        // thread did the reading.
        this.receiveHandler = new VgbClient.ReceiveHandler(Looper.getMainLooper());
        this.listeners = new ArrayList();
        // One worker thread, used only for the blocking readLoop started by connect.
        this.executor = Executors.newSingleThreadExecutor();
    }

    private void closeInputStream() {
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void closeOutputStream() {
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void closeSocket() {
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Synchronized lazy creation of one shared client; after destroy sets instance to null, the
     * next call returns a fresh client with a new socket.
     */
    public static synchronized VgbClient getInstance() {
        if (instance == null) {
            instance = new VgbClient();
        }

        return instance;
    }

    /**
     * The JSON is turned into text on the caller's thread and queued as what 1000; the send thread
     * handles messages in queue order, so writes keep call order.
     */
    public void send(JSONObject message) {
        if (this.connected) {
            Logger2.debugTagged("VGBClient", "send message start: " + message.toString(), new Object[0]);
            Message msg = this.sendHandler.obtainMessage(1000);
            msg.obj = message.toString();
            this.sendHandler.sendMessage(msg);
        } else {
            Logger2.errorTagged("VGBClient", "send: init was not successful", new Object[0]);
        }

    }

    /**
     * If socket.connect throws, no send thread or reader is started, connected stays false and
     * onFailed runs; on success the send thread and reader start before onSucceed.
     */
    public void connect() {
        try {
            this.socket.connect(new LocalSocketAddress("perfsdkmon"));
            HandlerThread thread = new HandlerThread("send_thread");
            thread.start();
            this.sendHandler = new VgbClient.SendHandler(thread.getLooper());
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    VgbClient.this.readLoop();
                }
            });
            // sendHandler is assigned before this flag becomes true, and send uses sendHandler
            // only when the flag is true.
            this.connected = true;
            if (connectListener != null){
                this.connectListener.onSucceed();
            }
        } catch (IOException e) {
            this.connected = false;
            if (connectListener != null){
                this.connectListener.onFailed();
            }
            e.printStackTrace();
        }
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * Runs on the send thread; the stream is fetched on every call and kept in the field so
     * destroy can close it. The text is written as raw bytes in the default charset with no
     * separator, and any write error is printed and that message is lost.
     */
    private void writeMessage(String message) {
        try {
            this.outputStream = this.socket.getOutputStream();
            if (this.outputStream != null) {
                this.outputStream.write(message.getBytes());
                this.outputStream.flush();
            }

            Logger2.debugTagged("VGBClient", "send message complete: " + message, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes only the first matching entry, so a listener added twice stays registered once.
     */
    public void removeListener(MessageListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Closes input, then output, then the socket; each close catches its own exception, so a
     * failure in one does not stop the others.
     */
    public void destroy() {
        try {
            this.closeInputStream();
            this.closeOutputStream();
            this.closeSocket();
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the executor's single thread until end of stream or the first exception. A complete
     * message that is not valid JSON also ends the loop.
     */
    private void readLoop() {
        try {
            // Kept in the field so destroy can close it.
            this.inputStream = this.socket.getInputStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // A message longer than this buffer arrives as several chunks, which are accumulated
            // until the message is complete.
            byte[] buf = new byte[502];

            // bytes are accumulated and every complete top-level JSON value is parsed as one message
            int len;
            while ((len = this.inputStream.read(buf)) != -1) {
                os.write(buf, 0, len);
                // Snapshot of every unconsumed byte, including the remainder carried over from
                // earlier reads.
                byte[] data = os.toByteArray();
                int start = 0;
                int end;
                // Example: with buffered bytes {"a":1}{"b" the first search returns 7, that object
                // is posted and start becomes 7; the next search returns -1, so {"b" is kept for
                // the next read.
                while ((end = findMessageEnd(data, start)) != -1) {
                    // Decoding happens only on complete messages, so a multibyte UTF-8 character
                    // split between reads is still decoded whole.
                    String result = new String(data, start, end - start);
                    start = end;
                    JSONObject jsonObject = new JSONObject(result);
                    Message msg = this.receiveHandler.obtainMessage(1001);
                    msg.obj = jsonObject;
                    this.receiveHandler.sendMessage(msg);
                }
                // Keep only the incomplete remainder for the next read.
                os.reset();
                os.write(data, start, data.length - start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the index just past the bracket that brings nesting depth back to zero, scanning
     * from the given offset, or -1 when no value is complete yet. Brackets inside strings are
     * ignored, and a backslash skips the next byte, so an escaped quote does not end a string.
     * Example: for {"k":"a}"} the brace at index 7 sits inside a string, depth first returns to
     * zero at index 9, and 10 is returned. Delimiters are ASCII, and every byte of a UTF-8
     * multibyte character is 0x80 or above, so such bytes never match them.
     */
    private static int findMessageEnd(byte[] data, int from) {
        int depth = 0;
        boolean inString = false;
        boolean escaped = false;
        for (int i = from; i < data.length; i++) {
            byte b = data[i];
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (b == '\\') {
                    escaped = true;
                } else if (b == '"') {
                    inString = false;
                }
            } else if (b == '"') {
                inString = true;
            } else if (b == '{' || b == '[') {
                depth++;
            } else if ((b == '}' || b == ']') && --depth == 0) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * The JSON is turned back into text once and the same Bundle goes to every listener, in
     * registration order.
     */
    private void dispatchMessage(JSONObject message) {
        Bundle bundle = new Bundle();
        bundle.putString("value", message.toString());
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            MessageListener listener = (MessageListener)iterator.next();
            listener.onMessage(bundle);
        }

        Logger2.debugTagged("VGBClient", "handleAcceptMessage: " + message.toString(), new Object[0]);
    }

    /**
     * Duplicates are kept, so a listener added twice receives each message twice.
     */
    public void addListener(MessageListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Runs on the send_thread looper made in connect and handles only what 1000, the code send
     * uses.
     */
    private final class SendHandler extends Handler {
        SendHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                String message = (String)msg.obj;
                VgbClient.this.writeMessage(message);
            }

        }
    }

    /**
     * Runs on the main looper and handles only what 1001, the code readLoop posts.
     */
    private final class ReceiveHandler extends Handler {
        ReceiveHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                JSONObject jsonObject = (JSONObject)msg.obj;
                VgbClient.this.dispatchMessage(jsonObject);
            }

        }
    }
}
