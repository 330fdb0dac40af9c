/*
 * Wraps a connected SSLSocket: init opens the streams and starts a background thread running run,
 * which reads raw chunks into a bounded queue. read hands out queued chunks without waiting when
 * none are queued. writeBytes writes straight to the socket. Before init, writeBytes and read do
 * nothing.
 */
package com.velnovo.apollo;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLSocket;

public class WSSocket implements Runnable {

    private DataOutputStream outputStream;
    private DataInputStream inputStream;
    private SSLSocket socket;
    /**
     * Holds at most 128 chunks of up to 1024 bytes each. Chunks are single reads, not message
     * frames.
     */
    private LinkedBlockingQueue<byte[]> msgQueue = new LinkedBlockingQueue<byte[]>(128);

    private static String LOGTAG = "WSSocket";

    public void init(SSLSocket sock) throws IOException {
        socket = sock;
        // A 500 ms read timeout lets the blocking read wake up regularly; the timeout is caught in
        // run and reading goes on.
        socket.setSoTimeout(500);
        outputStream = new DataOutputStream(socket.getOutputStream());
        inputStream = new DataInputStream(socket.getInputStream());
        new Thread(this).start();
    }

    public final void writeBytes(byte[] out) throws IOException {
        if(null == outputStream) return;
        outputStream.write(out, 0, out.length);
    }

    public final byte[] read() throws InterruptedException {
        if(null == inputStream) return null;
        // Returns null instead of blocking when no chunk is queued.
        if(msgQueue.size() == 0) return null;
        return msgQueue.take();
    }

    public void close() throws IOException {
        // Closing the socket makes the reader's blocked read fail or end, which ends run.
        socket.close();
    }

    @Override
    public void run() {
        if(null == inputStream) return;
        // Timeouts and interrupts keep the reader running; only end of stream or an IOException
        // stops it.
        while(true) {
            try{
                while(true) {
                    byte[] abuffer = new byte[1024];
                    int ret = inputStream.read(abuffer);
                    // put blocks the reader while 128 chunks are waiting, until read takes one.
                    if(ret > 0)
                        msgQueue.put(Arrays.copyOfRange(abuffer, 0, ret));
                    else if(ret < 0)
                        return;
                }
            }catch (SocketTimeoutException e) {
            }catch (InterruptedException e) {
            }catch ( IOException e) {
                Log.i(LOGTAG, "WSScoekt got IOException and close ");
                return;
            }
        }
    }
}
