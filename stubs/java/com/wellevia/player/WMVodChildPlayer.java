// Stand-in for the maker's VOD player wrapper (com.wellevia.player.WMVodChildPlayer) over TXVodPlayer.
package com.wellevia.player;

import android.content.Context;

import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXVodPlayer;

public class WMVodChildPlayer extends TXVodPlayer {
    public WMVodChildPlayer(Context context) {
        super(context);
    }

    public int startPlayUrl(String url) {
        return startVodPlay(url);
    }

    public int startPlayParams(TXPlayInfoParams params) {
        return startVodPlay(params);
    }
}
