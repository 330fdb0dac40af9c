/*
 * Wraps a Tencent VOD player to play one audio item at a time, either from a URL or from a file id
 * with signature. The caller sets a listener and calls startPlay, which stops any current
 * playback, loads the item with autoplay off and records it in an AudioPlayerInfoBean. Playback
 * then moves on through the player's event callback, which resumes the player, seeks to a start
 * position, forwards progress and errors, and writes play-state codes into the shared bean. pause,
 * the end and error events, and stopPlay change that same bean and listener, so their call order
 * decides what later events see.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXVodPlayer;
import com.wellevia.activity.audio.IAudioPlayerListener;
import com.wellevia.activity.player.model.AudioInfo;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;
import com.wellevia.activity.utils.Logger;
import com.wellevia.player.WMVodChildPlayer;

public class AudioPlayer {

    /**
     * Created once in the constructor and never reassigned afterwards; the null checks guard calls
     * made after a failed construction.
     */
    private WMVodChildPlayer vodPlayer;
    private IAudioPlayerListener playerListener;
    /**
     * Created on the first startPlay and reused by later ones, cleared by stopPlay. Play states
     * written here: 0 on the start event, 1 by pause, 2 on the end event, -3 on any error.
     */
    private AudioPlayerInfoBean infoBean;

    public AudioPlayer(Context context) {
        initPlayer(context);
    }

    /**
     * 暂停
     */
    public int pause() {
        // State 1 is recorded even with no player, because the loading-end event checks it to
        // decide whether to resume on its own.
        Logger.d("pause");
        if (vodPlayer != null) {
            vodPlayer.pause();
        }
        if (infoBean != null) {
            infoBean.setPlayState(1);
        }
        return 0;
    }

    public int resume() {
        // The stored play state is left unchanged, so after pause then resume it stays 1 until the
        // next start event writes 0.
        Logger.d("resume");
        if (vodPlayer != null) {
            vodPlayer.resume();
        }
        return 0;
    }

    /**
     * 停止播放
     */
    public int stopPlay() {
        Logger.d("stopPlay");
        // Listener and bean are dropped before stopping, so any event that still arrives finds
        // both null and neither calls back nor records state. Returns -3 when there is no player.
        infoBean = null;
        playerListener = null;
        if (vodPlayer != null) {
            return vodPlayer.stopPlay(true);
        }
        return -3;
    }

    public void initPlayer(Context context) {
        //创建player对象
        vodPlayer = new WMVodChildPlayer(context);
        // Every player event passes through this one switch, which is where the bean's state and
        // the listener callbacks are kept in step with the player.
        vodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {

                Logger.d("event = " + event);

                switch (event) {
                    // These four codes and any other negative code (the default branch) are
                    // handled the same way, but with different messages.
                    case -2301:
                    case -2305:
                    case -2306:
                    case -2307:
                        if (playerListener != null) {
                            playerListener.playError(event, "TXVodPlayer play error.");
                        }
                        if (infoBean != null) {
                            infoBean.setPlayState(-3);
                        }
                        break;
                    case 2019:
                        // 直接恢复底层播放器
                        vodPlayer.resume();
                        break;
                    // The listener gets the URL or the file id, matching the source that startPlay
                    // used. The duration is cast to int, so a fractional value such as 125.8 is
                    // stored as 125.
                    case 2004://开始播放
                        if (playerListener != null && infoBean != null) {
                            if (infoBean.isUrl()) {
                                playerListener.beginPlaying(infoBean.getAudioUrl());
                            } else {
                                playerListener.beginPlaying(infoBean.getFileId());
                            }
                        }
                        if (infoBean != null) {
                            infoBean.setPlayState(0);
                            infoBean.setDuration((int) vodPlayer.getDuration());
                        }
                        break;
                    case 2007://视频播放loading
                        if (playerListener != null) {
                            playerListener.playLoading();
                        }
                        break;
                    case 2014://视频播放loading结束
                        if (playerListener != null) {
                            playerListener.playLoadingEnd();
                        }
                        // Playback resumes once loading ends, unless the user has paused.
                        if (infoBean == null || infoBean.getPlayState() != 1) {
                            resume();
                        }
                        break;
                    case 2005://视频播放进度
                        // Bundle.getInt yields 0 for a missing key, so a progress event without
                        // these extras reports 0 and 0.
                        int progressDuration = param.getInt("EVT_PLAY_PROGRESS");
                        int duration = param.getInt("EVT_PLAY_DURATION");
                        if (playerListener != null) {
                            Logger.d("[callback] progressDuration = " + progressDuration + ", duration = " + duration + ", isPlaying = " + isPlaying());
                            playerListener.onPlayProgress(progressDuration, duration, isPlaying());
                        } else {
                            Logger.d("[no callback] progressDuration = " + progressDuration + ", duration = " + duration + ", isPlaying = " + isPlaying());
                        }
                        break;
                    // The listener is told before state 2 is stored. stopPlay(false) then stops
                    // the player but keeps the bean and listener, unlike this class's own
                    // stopPlay().
                    case 2006:
                        if (playerListener != null) {
                            if (infoBean != null) {
                                if (infoBean.isUrl()) {
                                    playerListener.endPlaying(infoBean.getAudioUrl());
                                } else {
                                    playerListener.endPlaying(infoBean.getFileId());
                                }
                            }
                        }
                        if (infoBean != null) {
                            infoBean.setPlayState(2);
                        }
                        //播放结束
                        vodPlayer.stopPlay(false);
                        break;
                    case 2013:
                        // 需要从起始位置播放时先跳转
                        if (infoBean != null && infoBean.getPlayState() == -1 && infoBean.getStartPosition() > 0) {
                            seekTo(infoBean.getStartPosition());
                        }
                        resume();
                        break;
                    default:
                        if (event < 0) {
                            if (playerListener != null) {
                                playerListener.playError(event, "play errors.");
                            }
                            if (infoBean != null) {
                                infoBean.setPlayState(-3);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle status) {
            }

        });
    }

    public IAudioPlayerListener getPlayerListener() {
        return playerListener;
    }

    public boolean isPlaying() {
        if (vodPlayer != null) {
            return vodPlayer.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * 设置音量
     *
     * @param volume int 大小
     */
    public void setVolume(int volume) {
        Logger.d("setVolume volume = " + volume);
        if (vodPlayer != null) {
            vodPlayer.setAudioPlayoutVolume(volume);
        }
    }

    /**
     * 播放
     *
     * @param info AudioInfo 信息
     * @return 播放结果
     */
    public int startPlay(AudioInfo info) {
        int resources = 0;
        if (vodPlayer != null) {
            // Stops the previous item first so its events don't mix with the new one. The bean and
            // listener are kept.
            vodPlayer.stopPlay(false);
        }
        if (infoBean == null) {
            infoBean = new AudioPlayerInfoBean.InfoBuilder().fromAudioInfo(info).build();
        } else {
            infoBean.setAudioInfo(info);
        }

        Logger.d("startPlayAudio mAudioPlayerInfoBean = " + infoBean.toString());
        if (vodPlayer != null) {
            vodPlayer.setRate(infoBean.getRate());
            // With autoplay off, playback begins only through the resume() calls in the event
            // handler.
            vodPlayer.setAutoPlay(false);
            // Only the URL path captures a return code. The file-id path returns 0 whatever
            // startPlayParams does, and -3 is returned when there is no player.
            if (info.isUrl) {
                resources = vodPlayer.startPlayUrl(info.audioUrl);
            } else {
                //set player
                TXPlayInfoParams params = new TXPlayInfoParams(info.txAppId, info.fileId, info.fileSign);
                vodPlayer.startPlayParams(params);
            }
        } else {
            resources = -3;
        }
        return resources;
    }

    public void setPlayerListener(IAudioPlayerListener listener) {
        Logger.d("setIAudioPlayerListener");
        this.playerListener = listener;
    }

    /**
     * 设置播放速率
     *
     * @param rate float 速率
     */
    public void setRate(float rate) {
        Logger.d("setRate rate = " + rate);
        // Stored on the bean because startPlay sets the player's rate from getRate(). With no bean
        // yet, only the player receives the new rate.
        if (infoBean != null) {
            infoBean.setRate(rate);
        }
        if (vodPlayer != null) {
            vodPlayer.setRate(rate);
        }
    }

    /**
     * 跳转至
     *
     * @param time int
     * @return 结果
     */
    public int seekTo(int time) {
        // Returns 0 whether or not a player exists.
        Logger.d("seekTo time = " + time);
        if (vodPlayer != null) {
            vodPlayer.seek(time);
        }
        return 0;
    }

    public AudioPlayerInfoBean getInfoBean() {
        return infoBean;
    }
}
