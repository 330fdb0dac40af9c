// Stand-in for the Tencent LiteAV VOD player (com.tencent.rtmp.TXVodPlayer): plays a URL or local file through
// android.media.MediaPlayer and reports the LiteAV event codes (2013 prepared, 2004 begin, 2005 progress,
// 2006 end, 2007/2014 loading, 2019 seek done, -2301 cannot open). Signed cloud playback needs a licence that
// is never set, so it is refused with -2306.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private MediaPlayer mp;
    private boolean autoPlay = true;
    private boolean prepared;
    private float startTime;
    private float rate = 1f;
    private int volume = 100;
    private boolean mute;

    private final Runnable progress = new Runnable() {
        public void run() {
            if (mp != null && prepared && mp.isPlaying()) {
                Bundle b = new Bundle();
                b.putInt("EVT_PLAY_PROGRESS", mp.getCurrentPosition() / 1000);
                b.putInt("EVT_PLAY_DURATION", mp.getDuration() / 1000);
                b.putInt("EVT_PLAYABLE_DURATION_MS", mp.getDuration());
                event(2005, b);
                handler.postDelayed(this, 500);
            }
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /**
     * The view is ignored and MediaPlayer is given no surface, so this stub shows no picture,
     * unlike LiteAV, which renders the video into this view.
     */
    public void setPlayerView(TXCloudVideoView view) {
    }

    /**
     * The mode is ignored here, while LiteAV uses it to fill or fit the picture in the view.
     */
    public void setRenderMode(int mode) {
    }

    /**
     * The rotation is ignored here, while LiteAV rotates the rendered picture.
     */
    public void setRenderRotation(int rotation) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setStartTime(float seconds) {
        startTime = seconds;
    }

    private void event(final int code, final Bundle b) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onPlayEvent(TXVodPlayer.this, code, b == null ? new Bundle() : b);
                }
            }
        });
    }

    public int startVodPlay(String url) {
        stopPlay(false);
        if (url == null || url.isEmpty()) {
            event(-2301, null);
            return -1;
        }
        mp = new MediaPlayer();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                applyVolume();
                if (startTime > 0) {
                    p.seekTo((int) (startTime * 1000));
                    startTime = 0;
                }
                event(2013, null);
                if (autoPlay) {
                    resume();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer p) {
                event(2006, null);
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            public void onSeekComplete(MediaPlayer p) {
                event(2019, null);
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    event(2007, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    event(2014, null);
                }
                return false;
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer p, int what, int extra) {
                event(-2301, null);
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            event(-2301, null);
        }
        return 0;
    }

    public int startVodPlay(TXPlayInfoParams params) {
        event(-2306, null);
        return -1;
    }

    public void pause() {
        if (mp != null && prepared && mp.isPlaying()) {
            mp.pause();
        }
    }

    public void resume() {
        if (mp != null && prepared && !mp.isPlaying()) {
            mp.start();
            if (rate != 1f) {
                setRate(rate);
            }
            event(2004, null);
            handler.removeCallbacks(progress);
            handler.post(progress);
        }
    }

    /**
     * clearLastFrame is ignored here; in LiteAV, true clears the last shown frame from the view.
     */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        if (mp != null) {
            mp.release();
            mp = null;
        }
        prepared = false;
        return 0;
    }

    public void seek(float seconds) {
        if (mp != null && prepared) {
            mp.seekTo((int) (seconds * 1000));
        }
    }

    public float getDuration() {
        return mp != null && prepared ? mp.getDuration() / 1000f : 0;
    }

    public float getCurrentPlaybackTime() {
        return mp != null && prepared ? mp.getCurrentPosition() / 1000f : 0;
    }

    public boolean isPlaying() {
        return mp != null && prepared && mp.isPlaying();
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    public void setAudioPlayoutVolume(int volume) {
        this.volume = volume;
        applyVolume();
    }

    public void setRate(float rate) {
        this.rate = rate;
        if (mp != null && prepared && mp.isPlaying()) {
            mp.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        }
    }

    private void applyVolume() {
        if (mp != null) {
            float v = mute ? 0 : volume / 100f;
            mp.setVolume(v, v);
        }
    }
}
