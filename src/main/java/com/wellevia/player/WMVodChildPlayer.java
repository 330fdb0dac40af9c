// The maker's VOD player wrapper over LiteAV's TXVodPlayer: the play calls under the names its callers use.
package com.wellevia.player;

import android.content.Context;

import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXVodPlayer;

/**
 * Adds no state; both methods only rename the parent's startVodPlay overloads.
 */
public class WMVodChildPlayer extends TXVodPlayer {
    public WMVodChildPlayer(Context context) {
        super(context);
    }

    /**
     * Plays by URL and returns the parent's status code.
     */
    public int startPlayUrl(String url) {
        return startVodPlay(url);
    }

    /**
     * Plays from a params object and returns the parent's status code.
     */
    public int startPlayParams(TXPlayInfoParams params) {
        return startVodPlay(params);
    }
}
