/*
 * Keeps TLS connections keyed by a caller-chosen integer cid and reports results as int codes: 0
 * or a byte count on success, a negative code on failure. connect makes a TLS socket factory with
 * the default trust managers, does the handshake, checks the host name and stores the wrapped
 * WSSocket. send, recv and close look up the cid and return -21 when it is unknown.
 */
package com.velnovo.apollo;

import android.util.Log;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.HashMap;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class WSSocketPool {
    /**
     * A second connect with the same cid replaces the stored entry.
     */
    private HashMap<Integer, WSSocket> mSockets = new HashMap<Integer, WSSocket>();
    private static String LOGTAG = "WSSocketPool";

    public WSSocketPool(){
    }

    public int connect(int cid, String host, int port){
        Log.i(LOGTAG, "connect  cid:"+cid+" host:"+host.toString()+" port:"+port);

        SocketFactory mSocketFactory = null;
        try {
            mSocketFactory = this.getSocketFactory();
        } catch (CertificateException e) {
            e.printStackTrace();
            // -11 means the socket factory could not be made.
            return -11;
        } catch (IOException e) {
            e.printStackTrace();
            return -11;
        }
        SSLSocket sock = null;
        try {
            sock = (SSLSocket)mSocketFactory.createSocket(host, port);
            // The handshake is started explicitly so a session exists before the host name check
            // below.
            sock.startHandshake();
            HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // SSLSocket does not check host names itself, so the platform's default HTTPS verifier
            // compares host with the peer certificate in the session.
            if (!verifier.verify(host, sock.getSession())) {
                Log.w(LOGTAG, "host name mismatch for " + host);
                sock.close();
                return -12;
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            if (sock != null) {
                try {
                    sock.close();
                } catch (IOException ignored) {
                }
            }
            // -12 covers connect, handshake and host name failures; the socket is closed before
            // returning.
            return -12;
        }
        WSSocket wsSocket = new WSSocket();
        try {
            wsSocket.init(sock);
        } catch (IOException e) {
            e.printStackTrace();
            // -13 means the streams could not be opened or the reader could not start.
            return -13;
        }
        mSockets.put(cid, wsSocket);
        return 0;
    }

    public int close(int cid){
        Log.i(LOGTAG, "close  cid:"+cid);

        WSSocket s = mSockets.get(cid);
        if(s == null) return -21;
        try {
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
            return -23;
        }
        return 0;
    }

    public int send(int cid, byte[] msg){
        WSSocket s = mSockets.get(cid);
        if(s == null) return -21;
        try {
            s.writeBytes(msg);
        } catch (IOException e) {
            e.printStackTrace();
            return -22;
        }
        // write sends the whole array or throws, so success reports the full length.
        return msg.length;
    }

    /**
     * Returns 0 when nothing is queued. Otherwise it copies one chunk to the start of buffer and
     * returns its length, or -33 if buffer is smaller than the chunk. A chunk is at most 1024
     * bytes, so a 1024-byte buffer always fits.
     */
    public int recv(int cid, byte[] buffer){
        int ret = 0;
        WSSocket s = mSockets.get(cid);
        if(s == null) return -21;
        try {
            byte[] msg = s.read();
            if(msg != null) {
                int l = msg.length;
                if(buffer.length < msg.length) return -33;
                System.arraycopy(msg, 0, buffer, 0, msg.length);
                ret = msg.length;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // -23 is the same code close returns for an IOException.
            return -23;
        }
        return ret;
    }

    public SSLSocketFactory getSocketFactory() throws CertificateException, IOException {
        SSLContext mSSLContext = null;
        try {
            mSSLContext = SSLContext.getInstance("TLS");
            // Null key and trust managers select the platform defaults.
            mSSLContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Null when the TLS context could not be set up.
        return mSSLContext != null ? mSSLContext.getSocketFactory() : null;
    }

}
