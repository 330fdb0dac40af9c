// The maker's live player wrapper over LiteAV's V2 live player: the play call under the name its callers use.
package com.wellevia.player;

import android.content.Context;

import com.tencent.live2.impl.V2TXLivePlayerImpl;

/**
 * Adds no state of its own; every call goes straight to the parent player.
 */
public class WMLiveChildPlayer extends V2TXLivePlayerImpl {
    public WMLiveChildPlayer(Context context) {
        super(context);
    }

    /**
     * Returns the parent's startLivePlay status code unchanged.
     */
    public int startPlayUrl(String url) {
        return startLivePlay(url);
    }
}
