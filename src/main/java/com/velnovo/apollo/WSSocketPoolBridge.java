/*
 * Static front for one shared WSSocketPool. init must be called before the other methods and
 * creates the pool only once. connect turns the port string into a number, returning -2 if parsing
 * fails; every other result code comes straight from the pool.
 */
package com.velnovo.apollo;

public class WSSocketPoolBridge {

    private static WSSocketPool mWSSocketPool;
    private static String LOGTAG = "WSSocketPool";

    public static void init(){
        if(mWSSocketPool != null) return;
        mWSSocketPool = new WSSocketPool();
        return;
    }

    public static int connect(int cid, String host, String sport){
        int port = 0;
        try{
            port = Integer.parseInt(sport);
        }catch (NumberFormatException e){
            return -2;
        }
        return mWSSocketPool.connect(cid, host, port);
    }

    public static int send(int cid, byte[] msg){
        return mWSSocketPool.send(cid, msg);
    }

    public static int recv(int cid, byte[] buffer){
        return mWSSocketPool.recv(cid, buffer);
    }

    public static int close(int cid ){
        return mWSSocketPool.close(cid);
    }

}
