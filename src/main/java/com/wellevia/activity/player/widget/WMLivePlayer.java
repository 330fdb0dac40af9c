/*
 * A FrameLayout that plays a live stream. It fills itself with a Tencent video render view and
 * drives a live player bound to that view. The player's observer and the public pause, resume,
 * mute and start/stop methods all report to one PlayerCallback, each command turning the player's
 * int result code into a success or error callback. release stops the player and destroys the
 * render view without notifying the callback.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.wellevia.activity.player.common.PlayerCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.player.WMLiveChildPlayer;

public class WMLivePlayer extends FrameLayout {

    private PlayerCallback mPlayerListener;

    private TXCloudVideoView mTXCloudVideoView;
    private WMLiveChildPlayer mV2TXLivePlayer;

    public WMLivePlayer(Context context) {
        this(context, null);
    }

    public WMLivePlayer(Context context, AttributeSet attrs) {
        // A defStyleAttr of -1 is passed on to FrameLayout.
        this(context, attrs, -1);
    }

    public WMLivePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Clears any children first so the render view is the only child, sized to fill this
        // layout.
        removeAllViews();
        initPlayer();
    }

    private void initPlayer() {
        mTXCloudVideoView = new TXCloudVideoView(getContext());
        mTXCloudVideoView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mTXCloudVideoView);

        mV2TXLivePlayer = new WMLiveChildPlayer(getContext());
        mV2TXLivePlayer.setRenderView(mTXCloudVideoView);
        // Fit mode scales the video to fit inside the view rather than cropping it to fill.
        mV2TXLivePlayer.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit);
        mV2TXLivePlayer.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                // Only the message text is forwarded. The code and extra info are dropped.
                super.onError(player, code, msg, extraInfo);
                if (mPlayerListener != null) {
                    mPlayerListener.onError(msg);
                }
            }

            @Override
            public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
                super.onVideoLoading(player, extraInfo);
                if (mPlayerListener != null) {
                    mPlayerListener.onPrepared();
                }
            }

            @Override
            public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                super.onVideoPlaying(player, firstPlay, extraInfo);
                if (mPlayerListener != null) {
                    mPlayerListener.onStart();
                }
            }

            @Override
            public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) {
                super.onVideoResolutionChanged(player, width, height);
            }
        });
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        // The player reports its state as an int, and only 1 counts as playing.
        return mV2TXLivePlayer != null && mV2TXLivePlayer.isPlaying() == 1;
    }

    /**
     * 暂停播放
     */
    public void pause(boolean isAsyn) {
        if (mV2TXLivePlayer != null) {
            // With isAsyn true only the video is paused, audio stays at its -1 default and no
            // callback is made.
            int audio = -1;
            if (!isAsyn) {
                audio = mV2TXLivePlayer.pauseAudio();
            }
            int video = mV2TXLivePlayer.pauseVideo();
            if (mPlayerListener != null && !isAsyn) {
                // Success needs both codes to be 0. Otherwise each failed part is appended; for
                // example audio -1 and video 0 give "pause audio failed due to error code -1;".
                if (audio == 0 && video == 0) {
                    mPlayerListener.onResume();
                } else {
                    StringBuilder builder = new StringBuilder();
                    if (audio != 0) {
                        builder.append("pause audio failed due to error code ").append(audio).append(";");
                    }
                    if (video != 0) {
                        builder.append("pause video failed due to error code ").append(video).append(";");
                    }
                    mPlayerListener.onError(builder.toString());
                }
            }
        }
    }

    /**
     * 恢复播放
     *
     * @param isAsyn 为 true 时只恢复音频，不回调监听
     */
    public void resume(boolean isAsyn) {
        if (mV2TXLivePlayer != null) {
            int audio = mV2TXLivePlayer.resumeAudio();
            // Video keeps -1 when isAsyn is true, but the callback branch is skipped in that case
            // anyway.
            int video = -1;
            if (!isAsyn) {
                video = mV2TXLivePlayer.resumeVideo();
            }
            if (mPlayerListener != null && !isAsyn) {
                Logger.d("WMLivePlay startPlay flag1=" + audio + ", flag2=" + video);
                if (audio == 0 && video == 0) {
                    mPlayerListener.onPause();
                } else {
                    StringBuilder builder = new StringBuilder();
                    if (audio != 0) {
                        builder.append("resume audio failed due to error code ").append(audio).append(";");
                    }
                    if (video != 0) {
                        builder.append("resume video failed due to error code ").append(video).append(";");
                    }
                    mPlayerListener.onError(builder.toString());
                }
            }
        }
    }

    /**
     * 释放播放资源
     */
    public void release() {
        // Stops the player directly, so unlike stopPlay() no listener callback fires. The fields
        // stay set after release.
        if (mV2TXLivePlayer != null) {
            mV2TXLivePlayer.stopPlay();
        }
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
        }
    }

    public void setMute(boolean mute) {
        if (mV2TXLivePlayer != null) {
            // Muting pauses or resumes only the audio track, and the result is reported through
            // the callback.
            if (mute) {
                int flag = mV2TXLivePlayer.pauseAudio();
                if (mPlayerListener != null) {
                    if (flag == 0) {
                        mPlayerListener.onResume();
                    } else {
                        mPlayerListener.onError("pause audio failed due to error code " + flag + ";");
                    }
                }
            } else {
                int flag = mV2TXLivePlayer.resumeAudio();
                if (mPlayerListener != null) {
                    if (flag == 0) {
                        mPlayerListener.onPause();
                    } else {
                        mPlayerListener.onError("resume audio failed due to error code " + flag + ";");
                    }
                }
            }
        }
    }

    public void setPlayerListener(PlayerCallback listener) {
        mPlayerListener = listener;
    }

    /**
     * 设置画面旋转
     *
     * @param rotate 顺时针旋转角度
     */
    public void setRenderRotation(int rotate) {
        V2TXLiveDef.V2TXLiveRotation rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
        // The angle is rounded down to a quarter turn; for example, 135 falls below 180 and gives
        // 90. Negative values give 0, and values of 360 or more keep the default 0.
        if (rotate < 90) {
            rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
        } else if (rotate < 180) {
            rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation90;
        } else if (rotate < 270) {
            rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180;
        } else if (rotate < 360) {
            rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270;
        }
        if (mV2TXLivePlayer != null) {
            mV2TXLivePlayer.setRenderRotation(rotation);
        }
    }

    /**
     * 控制播放音量
     *
     * @param volume 音量数值
     */
    public void setVolume(int volume) {
        if (mV2TXLivePlayer != null) {
            // The result code is only logged, never reported.
            int flag = mV2TXLivePlayer.setPlayoutVolume(volume);
            Logger.d("WMLivePlay setVolume volume=" + volume + ", flag=" + flag);
        }
    }

    /**
     * 开始播放
     *
     * @param url 地址
     * @return 0 表示成功，其余为错误码；播放器为空时返回 -1
     */
    public int startPlay(String url) {
        int flag = -1;
        if (mV2TXLivePlayer != null) {
            flag = mV2TXLivePlayer.startPlayUrl(url);
        }
        if (mPlayerListener != null) {
            Logger.d("WMLivePlay startPlay flag=" + flag);
            // Only codes -2 and -3 produce an error callback. Any other nonzero code, including -1
            // when there is no player, is returned without a callback.
            if (flag == 0) {
                mPlayerListener.onStart();
            } else {
                if (flag == -2 || flag == -3) {
                    mPlayerListener.onError("start play failed due to error code " + flag);
                }
            }
        }
        return flag;
    }

    /**
     * 停止播放
     *
     * @return 停止播放流程是否正常启动
     */
    public int stopPlay() {
        int flag = -1;
        if (mV2TXLivePlayer != null) {
            flag = mV2TXLivePlayer.stopPlay();
        }
        if (mPlayerListener != null) {
            // Any nonzero code, including -1 when there is no player, is reported as an error.
            if (flag == 0) {
                mPlayerListener.onStop();
            } else {
                mPlayerListener.onError("stop play failed due to error code " + flag);
            }
        }
        return flag;
    }

}
