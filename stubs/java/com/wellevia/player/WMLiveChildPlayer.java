// Stand-in for the maker's live player wrapper (com.wellevia.player.WMLiveChildPlayer) over the V2 live player.
package com.wellevia.player;

import android.content.Context;

import com.tencent.live2.impl.V2TXLivePlayerImpl;

public class WMLiveChildPlayer extends V2TXLivePlayerImpl {
    public WMLiveChildPlayer(Context context) {
        super(context);
    }

    public int startPlayUrl(String url) {
        return startLivePlay(url);
    }
}
