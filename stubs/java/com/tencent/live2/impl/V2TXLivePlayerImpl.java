// Stand-in for the Tencent LiteAV V2 live player engine (com.tencent.live2.impl.V2TXLivePlayerImpl): opens the
// stream through android.media.MediaPlayer; observer gets onVideoLoading, then onVideoPlaying and the size,
// or onError when the stream cannot be opened. Returns 0 ok, -2 bad parameter, -3 refused (nothing playing).
package com.tencent.live2.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl extends V2TXLivePlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer = new V2TXLivePlayerObserver() {
    };
    private MediaPlayer mp;
    private boolean prepared;
    private boolean audioPaused;
    private int volume = 100;

    public V2TXLivePlayerImpl(Context context) {
    }

    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    /**
     * The view is ignored and MediaPlayer is given no surface, so this stub shows no picture,
     * unlike LiteAV, which renders the stream into the given view.
     */
    public int setRenderView(TXCloudVideoView view) {
        return 0;
    }

    /**
     * The rotation is ignored here, while LiteAV rotates the rendered picture.
     */
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        return 0;
    }

    /**
     * The fill mode is ignored here, while LiteAV scales the picture to fill or fit the view.
     */
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        return 0;
    }

    public int startLivePlay(String url) {
        if (url == null || url.isEmpty()) {
            return -2;
        }
        stopPlay();
        mp = new MediaPlayer();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                applyVolume();
                p.start();
                observer.onVideoPlaying(V2TXLivePlayerImpl.this, true, null);
                observer.onVideoResolutionChanged(V2TXLivePlayerImpl.this, p.getVideoWidth(), p.getVideoHeight());
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer p, int what, int extra) {
                observer.onError(V2TXLivePlayerImpl.this, -8, "stream error " + what, null);
                return true;
            }
        });
        observer.onVideoLoading(this, null);
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            handler.post(new Runnable() {
                public void run() {
                    observer.onError(V2TXLivePlayerImpl.this, -8, "cannot open " + url, null);
                }
            });
        }
        return 0;
    }

    public int stopPlay() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        prepared = false;
        return 0;
    }

    public int isPlaying() {
        return mp != null && prepared && mp.isPlaying() ? 1 : 0;
    }

    public int pauseAudio() {
        audioPaused = true;
        return applyVolume();
    }

    public int resumeAudio() {
        audioPaused = false;
        return applyVolume();
    }

    public int pauseVideo() {
        if (mp == null || !prepared) {
            return -3;
        }
        mp.pause();
        return 0;
    }

    public int resumeVideo() {
        if (mp == null || !prepared) {
            return -3;
        }
        mp.start();
        return 0;
    }

    public int setPlayoutVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return -2;
        }
        this.volume = volume;
        return applyVolume();
    }

    private int applyVolume() {
        if (mp == null) {
            return -3;
        }
        float v = audioPaused ? 0 : volume / 100f;
        mp.setVolume(v, v);
        return 0;
    }
}
