/*
 * A video-on-demand player view: it puts a TXCloudVideoView driven by a WMVodChildPlayer under an
 * inflated control mask, and links the two in both directions. Player events from the
 * ITXVodPlayListener update mCurrentState, the seek bar, the time text, the play icon and the
 * PlayerCallback. User input from the buttons, the seek bar, VodShowView gestures and the
 * rate/definition chooser is sent back to the player. Controls auto-hide through delayed runnables
 * on the view's handler, and each is reposted rather than queued twice. The view can shrink into a
 * centred, draggable floating window and restore itself. A host normally constructs it, configures
 * it with setVodPlayerInfo and setPlayerListener, calls startPlay, and ends with release.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.VodPlayerManager;
import com.wellevia.activity.player.common.PlayerCallback;
import com.wellevia.activity.player.model.PlayItem;
import com.wellevia.activity.player.widget.vod.FloatWindowClickListener;
import com.wellevia.activity.player.widget.vod.FloatWindowVodView;
import com.wellevia.activity.player.widget.vod.VodClickListener;
import com.wellevia.activity.player.widget.vod.VodCloseClickListener;
import com.wellevia.activity.player.widget.vod.VodShowView;
import com.wellevia.activity.thread.SingleThreadRunner;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ScreenUtils;
import com.wellevia.activity.utils.VideoUtils;
import com.wellevia.player.WMVodChildPlayer;

import java.io.File;

/**
 * The view extends DragPlayerView so it can be dragged while in floating-window mode. It
 * implements View.OnClickListener so that tagged external buttons can drive start, pause and
 * replay.
 */
public class WMVodPlayer extends DragPlayerView implements View.OnClickListener {

    /**
     * mCurrentState takes only these values. ERROR comes from a failed start or stop and from the
     * error events, and COMPLETED comes from the end-of-playback event.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;

    /**
     * onClick reads these values back from the clicked view's Integer tag.
     */
    public static final int TAG_START_BTN = 0x01;
    public static final int TAG_PAUSE_BTN = 0x02;
    public static final int TAG_REPLAY_BTN = 0x03;

    /**
     * The seek bar and the horizontal gesture both set this flag. While it is true, progress
     * events leave the seek bar alone and mainViewRunnable keeps the controls on screen.
     */
    private boolean isDragging = false;                // 是否拖动了滑动条

    private TXCloudVideoView mTXCloudVideoView;
    /**
     * release sets this to null, so most public methods null-check it. replay and the click
     * handlers do not check it.
     */
    private WMVodChildPlayer mTXVodPlayer;
    private PlayerCallback mPlayerListener;

    private SeekBar mSeekBar;
    private ImageView mIVPlayBtn;
    private ImageView mIVFullScreen;
    private TextView mTVDuration;

    private TextView mTVTextTitle;
    private TextView mTVTextContent;
    private TextView mTVTextRate;
    private TextView mTVDefinition;
    private TextView mTVRateTips;
    private View mRLPlayInfo;
    private View mLLHeaderInfo;
    private TextView mTVVideoStatus;

    private ImageView mIVSaveVideo;
    private TextView mTVBackStage;
    private ImageView mIVFloatWindow;

    /**
     * This is the gesture surface for taps, double taps, volume, brightness and horizontal
     * seeking. It is banned while the floating window is shown.
     */
    private VodShowView mContainerView;

    private ImageView mIVStatusIcon;
    private ProgressBar mPBStatusProgress;
    private LinearLayout mLLChangeStatus;

    /**
     * The mask shown over the small floating window. Its play status and progress mirror the main
     * controls.
     */
    private FloatWindowVodView mFloatWindowVodMaskView;
    /**
     * These anchor a horizontal seek gesture. They are captured on START, re-captured if the
     * duration changes mid-gesture, and zeroed on END.
     */
    private float startDuration = 0;                        // 开始拖动时的视频时长
    private float startHorizontalTime = 0;                  // 开始拖动时的时间

    private VodCloseClickListener mVodCloseClickListener;

    private PlayerChooseControllerView mControllerView;
    private PlayItem mCurrentControllerListBean;
    private ImageView mIVLock;
    /**
     * mIsLock keeps the header and play bar hidden on tap, so only the lock icon shows.
     * mIsFloatWindow suppresses the loading text in the small window.
     */
    private boolean mIsLock = false;
    private boolean mIsFloatWindow = false;

    /**
     * These callbacks come from the small floating-window mask. isPaused toggles playback just as
     * the main play button does, and answers whether it is now paused.
     */
    private FloatWindowClickListener mIVodFloatWindowClickListener = new FloatWindowClickListener() {
        // Called from the floating-window mask. Completed playback restarts from zero, playing
        // pauses and paused resumes. The return value is read after the state change. For example,
        // a tap while PLAYING pauses and returns true, and a successful restart from COMPLETED
        // returns false.
        @Override
        public boolean isPaused() {
            if (mCurrentState == STATE_COMPLETED) {
                Logger.d("mIVPlayBtn click. progress = " + mSeekBar.getProgress());
                mTXVodPlayer.seek(0);
                startPlay(mCurrentPlayUrl);
            } else if (mCurrentState == STATE_PLAYING) {
                pause(false);
                mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
            } else if (mCurrentState == STATE_PAUSED) {
                mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
                resume(false);
            }
            return mCurrentState != STATE_PLAYING;
        }

        @Override
        public void onRestore() {
            // Brings the inline controls back and then schedules their normal 4-second auto-hide.
            if (mShowHeader){
                mLLHeaderInfo.setVisibility(View.VISIBLE);
            }
            mRLPlayInfo.setVisibility(View.VISIBLE);
            mIsFloatWindow = false;
            postMainViewRunnable(false);
            if (mVodCloseClickListener != null) {
                mVodCloseClickListener.onFloatWindowChanged(false);
            }
            // The view expands back to fill its parent only when it closes directly and sits in a
            // RelativeLayout. Otherwise the small size set on entering the floating window stays.
            if (getLayoutParams() instanceof RelativeLayout.LayoutParams && mCloseDirectly) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;

                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                setLayoutParams(layoutParams);
            }

            // Dragging and the gesture surface are switched back as the last steps, so the
            // full-size view no longer moves under the user's finger.
            setCanDrag(false);
            mContainerView.setIsBanned(false);
            mFloatWindowVodMaskView.setVisibility(GONE);
        }

        @Override
        public void close() {
            Logger.d("close getParent() = " + getParent());
            // When it closes directly, playback stops and the view detaches itself. Otherwise only
            // the floating mode is left, without restoring the header. In both cases the close
            // listener is notified afterwards.
            if (mCloseDirectly) {
                stopPlay();
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(WMVodPlayer.this);
                }

            } else {
                mRLPlayInfo.setVisibility(View.VISIBLE);
                mIsFloatWindow = false;
                postMainViewRunnable(false);
                setCanDrag(false);
                mContainerView.setIsBanned(false);
                mFloatWindowVodMaskView.setVisibility(GONE);
            }
            if (mVodCloseClickListener != null) {
                mVodCloseClickListener.close();
            }
        }
    };


    /**
     * The seek bar works in whole percent, because initButtons sets its max to 100.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            Logger.d("onProgressChanged progress = " + i + ", fromUser = " + b);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDragging = true;
            Logger.d("onStartTrackingTouch");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing the flag first lets the next progress events and the auto-hide runnable act
            // again.
            isDragging = false;
            Logger.d("onStopTrackingTouch isplaying = " + isPlaying() + ", seekBar = " + seekBar.getProgress() + ", mTXVodPlayer.getDuration() = " +
                    mTXVodPlayer.getDuration());
            // The target time is the duration times the percent. For example, a 200-second video
            // released at 30 seeks to 60 seconds.
            mTXVodPlayer.seek(mTXVodPlayer.getDuration() * seekBar.getProgress() / 100);
            // This calls the player directly rather than resume(), so neither mCurrentState nor
            // the listener changes here.
            if (!isPlaying()) {
                mTXVodPlayer.resume();
            }
            postMainViewRunnable(false);
        }
    };

    /**
     * mPlayBtnDrawable is loaded from "wp_act_play_pause" and is shown while playing.
     * mPauseBtnDrawable is loaded from "wp_act_play_start" and is shown while paused, stopped or
     * failed.
     */
    private Drawable mPlayBtnDrawable;
    private Drawable mPauseBtnDrawable;
    private int mCurrentState = STATE_IDLE;
    /**
     * Set on the main thread before the background save and cleared on the main thread after it,
     * so a second tap during a save only shows a toast.
     */
    private volatile boolean mIsSaving = false;
    private boolean mShowHeader = true;
    /**
     * Set to the inverse of VodPlayerInfo.hideHeader. When true, the close actions stop playback
     * and remove this view from its parent.
     */
    private boolean mCloseDirectly = true;
    /**
     * Remembered by startPlay so that replay and the completed-state restart can reopen the same
     * source.
     */
    private String mCurrentPlayUrl = "";
    /**
     * Handles picks from PlayerChooseControllerView. Type 0 items carry a rate and type 1 items
     * carry a URL. It relies on mCurrentControllerListBean having been set by a successful
     * startPlay.
     */
    private PlayListAdapter.ItemClickListener mIPlayerChooseListener = new PlayListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(PlayItem mPlayItem) {
            if (mPlayItem.getType() == 0) { // 速度切换
                // The rate text and the 2-second tip both show the item title. setPlayRate
                // silently ignores rates outside 0.5–2.
                mTVTextRate.setText(mPlayItem.title);
                setPlayRate(mPlayItem.rate);
                mTVRateTips.setText(mPlayItem.title);
                mTVRateTips.setVisibility(View.VISIBLE);
                postRateInfoRunnable();
                mCurrentControllerListBean.rate = mPlayItem.rate;
            } else if (mPlayItem.getType() == 1) { // 分辨率切换
                Logger.d("definitionAddressList = " + mPlayItem.url);
                Logger.d("mCurrentControllerListBean.definitionAddressList = " + mCurrentControllerListBean.url);
                // Picking the definition that is already playing does nothing except hide the
                // chooser.
                if (!TextUtils.equals(mPlayItem.url, mCurrentControllerListBean.url)) {
                    mTVDefinition.setText(mPlayItem.title);
                    mTVVideoStatus.setVisibility(View.VISIBLE);
                    mTVVideoStatus.setText("切换中,请稍后...");
                    // Resume at the same relative position. For example, progress 40 of a
                    // 300-second video gives a start time of 120 seconds for the new URL.
                    float time = mSeekBar.getProgress() / 100.0f  * mTXVodPlayer.getDuration();
                    Logger.d("setStartTime time = " + time);
                    mTXVodPlayer.setStartTime(time);
                    startPlay(mPlayItem.url);
                    mCurrentControllerListBean.url = mPlayItem.url;
                }
            }
            mControllerView.hide();

        }
    };


    /**
     * Hides the rate tip. postRateInfoRunnable schedules it 2 seconds after the tip appears.
     */
    private Runnable mRateInfoRunnable = new Runnable() {
        @Override
        public void run() {
            mTVRateTips.setVisibility(View.GONE);
        }
    };

    /**
     * Hides the volume/brightness indicator 2 seconds after the last change.
     */
    private Runnable mStatusRunnable = new Runnable() {
        @Override
        public void run() {
            mLLChangeStatus.setVisibility(View.GONE);
        }

    };

    /**
     * Auto-hides the header, the play bar, the lock icon and the float-window mask. It does
     * nothing while a drag is in progress, and the drag's end posts it again.
     */
    private final Runnable mainViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDragging) {
                mLLHeaderInfo.setVisibility(View.GONE);
                mRLPlayInfo.setVisibility(View.GONE);
                mIVLock.setVisibility(View.GONE);
                mFloatWindowVodMaskView.setVisibility(GONE);
            }

            Logger.d("mainViewRunnable mContainerView = " + mContainerView.getVisibility() + ", isDragging = " + isDragging);
        }
    };

    /**
     * The one- and two-argument constructors lead into the three-argument one, which builds every
     * child view through init.
     */
    public WMVodPlayer(Context context) {
        this(context, null);
    }

    public WMVodPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WMVodPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the 28 dp lock toggle, aligned right and centred vertically with a 14 dp right
     * margin. It starts with the unlocked icon.
     */
    private ImageView getLockView() {
        ImageView mImageView = new ImageView(getContext());
        int dip = ScreenManager.getInstance().dipToPx(getContext(), 28);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip, dip);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = dip / 2;
        mImageView.setLayoutParams(layoutParams);
        mImageView.setImageResource(ResourceUtils2.getDrawableId(getContext(), "wp_act_play_unlock"));
        return mImageView;
    }

    /**
     * Formats whole seconds as mm:ss, or hh:mm:ss once there is at least an hour, padding each
     * part to two digits. For example, 65 gives "01:05" and 3725 gives "01:02:05".
     */
    private String getPlayTime(int timeSeconds) {
        long hour = timeSeconds / 3600;
        long minutes = (timeSeconds % 3600) / 60;
        long seconds = timeSeconds % 60;
        Logger.d("hour = " + hour + ", minutes = " + minutes + ", seconds = " + seconds);
        StringBuilder builder = new StringBuilder();
        if (hour > 0) {
            if (hour < 10) {
                builder.append(0);
            }
            builder.append(hour);
            builder.append(":");
        }

        if (minutes < 10) {
            builder.append(0);
        }
        builder.append(minutes).append(":");

        if (seconds < 10) {
            builder.append(0);
        }

        builder.append(seconds);

        return builder.toString();
    }

    /**
     * Scales the seconds-per-dp of a horizontal seek gesture by video length and orientation.
     * Landscape uses a 0.56 factor. Videos of at least 60 s give 0.9, or 0.504 in landscape.
     * Shorter ones scale linearly: 45 s in portrait gives 45/60·0.9 = 0.675, and 20 s gives
     * 20/60·0.84 ≈ 0.28.
     */
    private float getRadius(float duration) {
        float v = 1;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            v = 1;
        }else{
            v = 0.56f;
        }

        if (duration >= 60) {
            return 0.9f * v;
        }
        float videoRatio = duration >= 30 ? 0.9f : 0.84f;
        return v * (duration / 60f * videoRatio);
    }

    /**
     * The video surface is added first and the mask later, so the controls draw above the video.
     * initPlayer's listener only touches the mask views once events arrive, by which time
     * initButtons has assigned them.
     */
    private void init() {
        removeAllViews();
        initPlayer();
        initButtons();
    }

    private void initButtons() {
        setBackgroundColor(Color.BLACK);
        // The inflated mask comes from a named layout resource through ResourceUtils2, and every
        // child view below is looked up by name the same way.
        View inflate = View.inflate(getContext(), ResourceUtils2.getLayoutId(getContext(), "wp_vod_player_mask"), null);

        addView(inflate);

        // The lock icon is added after the mask so it sits above it. Its visibility doubles as the
        // "controls are showing" flag in onSingleTap.
        mIVLock = getLockView();
        addView(mIVLock);

        mContainerView = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_player_container"));
        mIVPlayBtn = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_iv_play"));
        mTVDuration = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_tv_duration"));
        mLLHeaderInfo = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_ll_header"));
        mRLPlayInfo = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_rl_play_info"));
        mTVTextContent = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_tv_content"));
        mTVVideoStatus = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_tv_video_status"));
        mSeekBar = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_sb_progress"));
        mTVTextTitle = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_tv_title"));
        mLLChangeStatus = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_ll_change_status"));

        mIVStatusIcon = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_iv_change_status"));
        mPBStatusProgress = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_pb_change_progress"));

        mIVFloatWindow = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_iv_float_window"));
        mIVSaveVideo = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_iv_save_video"));
        mIVFullScreen = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_iv_fullscreen"));
        mTVBackStage = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_tv_backstage"));

        mTVTextRate = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_tv_rate"));
        mTVDefinition = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_tv_definition"));
        mTVRateTips = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_tv_rate_tips"));
        mFloatWindowVodMaskView = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_fl_float_window_mask"));
        mFloatWindowVodMaskView.setIVodFloatWindowClickListener(mIVodFloatWindowClickListener);

        // The rate and definition labels both open the same chooser, with tag 0 or 1 selecting
        // which list shows. The short auto-hide is posted first so the controls clear behind the
        // chooser.
        mTVTextRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postMainViewRunnable(true);
                showControllerView(0);
            }
        });

        mTVDefinition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postMainViewRunnable(true);
                showControllerView(1);
            }
        });

        mTVBackStage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postMainViewRunnable(true);
                if (mVodCloseClickListener != null) {
                    mVodCloseClickListener.onBackClick();
                }
            }
        });

        mIVFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postMainViewRunnable(true);
                if (mVodCloseClickListener != null) {
                    mVodCloseClickListener.onFullScreen();
                }
            }
        });

        // In direct-close mode the back button stops playback and detaches this view before
        // notifying the listener. In the other mode it only notifies.
        View mIVClose = inflate.findViewById(ResourceUtils2.getViewId(getContext(), "wp_iv_back"));
        mIVClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("close getParent() = " + getParent());
                // 直接关闭时，将页面移除
                if (mCloseDirectly) {
                    stopPlay();
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(WMVodPlayer.this);
                    }
                }

                if (mVodCloseClickListener != null) {
                    mVodCloseClickListener.close();
                }
            }
        });

        mIVFloatWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering floating mode flags the player, tells the listener, enables dragging
                // and bans the full-size gestures before resizing.
                mIsFloatWindow = true;

                if (mVodCloseClickListener != null) {
                    mVodCloseClickListener.onFloatWindowChanged(true);
                }

                setCanDrag(true);
                mContainerView.setIsBanned(true);
                int currentWidth = getMeasuredWidth();
                int currentHeight = getMeasuredHeight();

                Logger.d("currentWidth= " + currentWidth + ", currentHeight = " + currentHeight);
                // The small window is 280×158 dp, centred in the parent's measured size. For
                // example, at 3× density in a 1080×1920 parent it is 840×474 px, with leftMargin
                // 120 and topMargin 723. It is resized only when the layout params are
                // RelativeLayout ones.
                if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    if (getParent() != null) {
                        ViewGroup viewParent = (ViewGroup) getParent();
                        currentWidth = viewParent.getMeasuredWidth();
                        currentHeight = viewParent.getMeasuredHeight();
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    int dipToPx = ScreenManager.getInstance().dipToPx(getContext(), 158);
                    int dipToPx2 = ScreenManager.getInstance().dipToPx(getContext(), 280);
                    layoutParams.topMargin = (currentHeight - dipToPx) / 2;
                    layoutParams.leftMargin = (currentWidth - dipToPx2) / 2;
                    layoutParams.height = dipToPx;
                    layoutParams.width = dipToPx2;
                    setParams(dipToPx2, dipToPx, currentWidth, currentHeight);
                    setLayoutParams(layoutParams);
                }

                // Transient overlays are cleared and the inline controls are hidden after 100 ms,
                // so only the float mask remains.
                mFloatWindowVodMaskView.setVisibility(VISIBLE);
                mLLChangeStatus.setVisibility(View.GONE);
                mTVRateTips.setVisibility(View.GONE);
                mTVVideoStatus.setVisibility(View.GONE);
                postMainViewRunnable(true);
            }
        });


        mIVSaveVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("mIVSaveVideo click.");
                // Saving is allowed only when the current URL is an existing local file path.
                // Streaming URLs fail the File.exists check and get the "conditions not met"
                // toast.
                if (mCurrentControllerListBean != null
                        && !TextUtils.isEmpty(mCurrentControllerListBean.url) && new File(mCurrentControllerListBean.url).exists()) {
                    if (!mIsSaving) {
                        mIsSaving = true;
                        // The album copy runs on the single background thread, and the toast and
                        // flag reset are posted back to the main thread.
                        SingleThreadRunner.runOnSingleThread(new Runnable() {
                            @Override
                            public void run() {
                                final boolean result = VideoUtils.saveVideoToAlbum(getContext(), mCurrentControllerListBean.url);
                                ThreadHelper.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result) {
                                            Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                                        }
                                        mIsSaving = false;
                                    }
                                });

                            }
                        });
                    } else {
                        Toast.makeText(getContext(), "正在执行保存操作", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getContext(), "不符合保存视频到相册的条件", Toast.LENGTH_SHORT).show();
                }

            }
        });

        mContainerView.setIVodClickListener(new VodClickListener() {
            @Override
            public void onDoubleTap() {
                Logger.d("mContainerView onDoubleTap");
                // A double tap toggles between playing and paused. It does nothing in the idle,
                // error or completed states.
                if (mCurrentState == STATE_PLAYING) {
                    pause(false);
                } else if (mCurrentState == STATE_PAUSED) {
                    resume(true);
                }
            }

            @Override
            public void onSingleTap() {
                // If the controls are hidden, they are shown and a 4-second hide is scheduled. If
                // they are shown, a 100 ms hide is scheduled. While locked, only the lock icon
                // comes back.
                boolean controlShow = mIVLock.getVisibility() == View.VISIBLE;

                if (!controlShow) {
                    if (!mIsLock) {
                        if (mShowHeader) {
                            mLLHeaderInfo.setVisibility(View.VISIBLE);
                        }

                        mRLPlayInfo.setVisibility(View.VISIBLE);
                    }
                    mIVLock.setVisibility(View.VISIBLE);
                }

                postMainViewRunnable(controlShow);
            }

            @Override
            public void onVolumeChanged(float percent) {
                Logger.d("mContainerView volume = " + percent);
                // A volume of exactly 0 picks the mute icon. The progress shows the percent, so
                // 0.35 displays as 35.
                if (percent == 0) {
                    mIVStatusIcon.setImageResource(ResourceUtils2.getDrawableId(getContext(), "wp_act_play_volume_mute"));
                } else {
                    mIVStatusIcon.setImageResource(ResourceUtils2.getDrawableId(getContext(), "wp_act_play_volume_high"));
                }

                mPBStatusProgress.setProgress((int) (percent * 100));
                mLLChangeStatus.setVisibility(View.VISIBLE);

                postStatusRunnable();
            }

            @Override
            public void onBrightnessChanged(float percent) {
                Logger.d("mContainerView brightness = " + percent);
                mIVStatusIcon.setImageResource(ResourceUtils2.getDrawableId(getContext(), "wp_act_play_brightness"));
                mPBStatusProgress.setProgress((int) (percent * 100));
                mLLChangeStatus.setVisibility(View.VISIBLE);
                postStatusRunnable();
            }

            @Override
            public void onSeek(float percent, float distance, VodClickListener.SeekPhase seekPhase) {
                Logger.d("mContainerView mCurrentState = " + mCurrentState);
                // Gesture seeks are ignored before the duration is known and after playback has
                // completed.
                if (mTXVodPlayer == null || mTXVodPlayer.getDuration() <= 0 || mCurrentState == STATE_COMPLETED) {
                    return;
                }
                float duration = mTXVodPlayer.getDuration();

                // At the END phase the seek uses the seek bar's integer percent, the value that
                // the earlier phases wrote. The target therefore has a resolution of 1% of the
                // duration.
                if (seekPhase == VodClickListener.SeekPhase.END) {
                    Logger.d("onHorizontalScroll isEnd = true");
                    mTXVodPlayer.seek(mTXVodPlayer.getDuration() * mSeekBar.getProgress() / 100);
                    if (!isPlaying()) {
                        mTXVodPlayer.resume();
                    }
                    postMainViewRunnable(false);
                    isDragging = false;
                    startHorizontalTime = 0;
                    startDuration = 0;
                } else {
                    if (seekPhase == VodClickListener.SeekPhase.START) {

                        startHorizontalTime = mTXVodPlayer.getCurrentPlaybackTime();
                        startDuration = mTXVodPlayer.getDuration();
                        isDragging = true;
                    }
                    if (startDuration != duration) {
                        startDuration = duration;
                        startHorizontalTime = mTXVodPlayer.getCurrentPlaybackTime();
                    }
                    Logger.d("mContainerView distance = " + distance);
                    float startTime = startHorizontalTime;
                    Logger.d("mContainerView startTime = " + startTime);
                    int dp = ScreenUtils.pxToDip(getContext().getApplicationContext(), distance);
                    Logger.d("mContainerView distanceDp = " + dp);
                    float radius = getRadius(duration);
                    // The distance is converted to dp and scaled by getRadius, then subtracted
                    // from the anchor, so a positive distance moves earlier. For example, an
                    // anchor of 100 s in a 200 s portrait video with 120 dp gives dTime
                    // (int)(120·0.9/6) = 18. The result is 82 s, shown as progress 41.
                    int dTime = (int) (dp * radius / 6);
                    Logger.d("mContainerView dTime = " + dTime);
                    float v = startTime - dTime;
                    Logger.d("mContainerView currentTime = " + v + ",duration=" + duration);
                    float v1 = v / duration * 100;
                    Logger.d("mContainerView progress = " + v1);
                    // Negative or above-100 values are clamped by ProgressBar.setProgress to the
                    // 0–100 range.
                    mSeekBar.setProgress((int) v1);
                }
            }
        });

        mPlayBtnDrawable = getContext().getResources().getDrawable(ResourceUtils2.getDrawableId(getContext(), "wp_act_play_pause"));
        mPauseBtnDrawable = getContext().getResources().getDrawable(ResourceUtils2.getDrawableId(getContext(), "wp_act_play_start"));
        mIVPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("mIVPlayBtn click. mCurrentState = " + mCurrentState);
                // Completed playback was stopped by the end event, so it is restarted from the
                // remembered URL rather than resumed.
                if (mCurrentState == STATE_COMPLETED) {
                    Logger.d("mIVPlayBtn click. progress = " + mSeekBar.getProgress());
                    mTXVodPlayer.seek(0);
                    startPlay(mCurrentPlayUrl);
                } else if (mCurrentState == STATE_PLAYING) {
                    pause(false);
                    mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
                    mFloatWindowVodMaskView.setPlayStatus(false);
                } else if (mCurrentState == STATE_PAUSED) {
                    resume(false);
                    mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
                    mFloatWindowVodMaskView.setPlayStatus(true);
                }
            }
        });

        mIVLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking is passed on to the gesture surface. Unlocking shows the controls again.
                // While locked, the controls hide after 100 ms, and once unlocked they stay for 4
                // seconds.
                mIsLock = !mIsLock;
                mContainerView.setLocked(mIsLock);

                if (!mIsLock) {
                    if (mShowHeader) {
                        mLLHeaderInfo.setVisibility(View.VISIBLE);
                    }
                    mRLPlayInfo.setVisibility(View.VISIBLE);
                }

                mIVLock.setImageResource(ResourceUtils2.getDrawableId(getContext(),
                        mIsLock ? "wp_act_play_lock" : "wp_act_play_unlock"));
                postMainViewRunnable(mIsLock);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // Every progress value in this class is a percent, which relies on this max of 100.
        mSeekBar.setMax(100);

        // Enables the horizontal gesture that feeds onSeek.
        mContainerView.setCanHorizontalScroll(true);
    }


    private void initPlayer() {
        mTXCloudVideoView = new TXCloudVideoView(getContext());
        // Gives the render view a fixed id through ResourceUtils2 before it is added.
        ResourceUtils2.setViewId(mTXCloudVideoView, 20000);
        Logger.d("initPlayer window = " + mTXCloudVideoView.getWindowId());
        // 创建视频渲染View
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTXCloudVideoView.setLayoutParams(layoutParams);

        addView(mTXCloudVideoView);

        // 创建视频播放器对象
        mTXVodPlayer = new WMVodChildPlayer(getContext());
        // 关联 player 对象与界面 view
        mTXVodPlayer.setPlayerView(mTXCloudVideoView);

        // The render mode is passed to the player as a raw int.
        mTXVodPlayer.setRenderMode(1);

        mTXVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
            }

            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                Logger.i("event = " + i);
                switch (i) {
                    // Both codes take the error path: the listener gets onError with the code, and
                    // the state becomes ERROR with the paused icon.
                    case -2305:
                    case -2301:      // 播放出错
                        if (mPlayerListener != null) {
                            mPlayerListener.onError("failed due to error event " + i);
                        }
                        mCurrentState = STATE_ERROR;
                        mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
                        mFloatWindowVodMaskView.setPlayStatus(false);
                        break;
                    case 2014:       // 加载结束
                        mTVVideoStatus.setVisibility(View.GONE);
                        break;
                    // Besides the listener, the start event sets PLAYING and schedules the
                    // 4-second control hide. Because startPlay also calls onStart on success, a
                    // listener can see onStart twice.
                    case 2004:       // 视频播放开始
                        if (mPlayerListener != null) {
                            mPlayerListener.onStart();
                        }
                        mCurrentState = STATE_PLAYING;
                        mTVVideoStatus.setVisibility(View.GONE);
                        mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
                        mFloatWindowVodMaskView.setPlayStatus(true);
                        postMainViewRunnable(false);
                        break;
                    case 2005:       // 播放进度
                        Logger.d("bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) = " + bundle.getInt("EVT_PLAY_PROGRESS") +
                                ", isPlaying = " + isPlaying());
                        Logger.d("bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION) = " + bundle.getInt("EVT_PLAY_DURATION"));
                        Logger.d("mainViewRunnable mContainerView = " + mContainerView.getVisibility() + ", mTXVodPlayer.getDuration() = " + mTXVodPlayer.getDuration());
                        // EVT_PLAY_PROGRESS and EVT_PLAY_DURATION are treated as seconds and
                        // EVT_PLAYABLE_DURATION_MS as milliseconds. For example, 50 s of 200 gives
                        // progress 25, and 90000 ms buffered gives 90·100/200 = 45 as secondary
                        // progress. Integer division truncates the milliseconds before scaling.
                        if (isPlaying()) {
                            int canPlayTime = bundle.getInt("EVT_PLAYABLE_DURATION_MS");
                            int currentPlayTime = bundle.getInt("EVT_PLAY_PROGRESS");
                            int durationTime = bundle.getInt("EVT_PLAY_DURATION");
                            int process = durationTime != 0 ? currentPlayTime * 100 / durationTime : 0;
                            // The primary progress is written only when not dragging and when the
                            // duration is non-zero, so it does not overwrite a drag. The secondary
                            // progress and the float mask are still updated.
                            if (!isDragging && bundle.getInt("EVT_PLAY_DURATION") != 0) {
                                mSeekBar.setProgress(process);
                            }

                            int time = durationTime != 0 ? canPlayTime / 1000 * 100 / durationTime : 0;

                            mSeekBar.setSecondaryProgress(time);
                            mFloatWindowVodMaskView.setProgress(process);
                            Logger.d("time = " + time + ", seekProgress = " + process);
                            Logger.d("canPlayTime = " + canPlayTime + ", currentPlayTime = " + currentPlayTime + ", durationTime = " + durationTime);
                            mTVDuration.setText(getPlayTime(currentPlayTime) + "/" + getPlayTime(durationTime));
                            mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
                        } else {
                            // Progress events that arrive when not playing only pin the bar at
                            // 100, and only once completed.
                            if (mCurrentState == STATE_COMPLETED) {
                                mSeekBar.setProgress(100);
                                mFloatWindowVodMaskView.setProgress(100);
                            }
                        }
                        break;
                    case 2006:       // 播放结束
                        if (mPlayerListener != null) {
                            mPlayerListener.onComplete();
                        }
                        // Both halves of the time text show the full duration, with getDuration
                        // truncated to whole seconds.
                        mTVDuration.setText(getPlayTime((int) mTXVodPlayer.getDuration()) + "/" + getPlayTime((int) mTXVodPlayer.getDuration()));
                        // This stops the underlying player directly instead of calling stopPlay(),
                        // so the listener gets onComplete but not onStop, and the state ends as
                        // COMPLETED rather than IDLE.
                        mTXVodPlayer.stopPlay(true); // true代表清除最后一帧画面
                        mCurrentState = STATE_COMPLETED;
                        mSeekBar.setProgress(100);
                        mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
                        mFloatWindowVodMaskView.setPlayStatus(false);
                        break;
                    case 2007:       // 视频加载中
                        if (mPlayerListener != null) {
                            mPlayerListener.onPrepared();
                        }
                        // The loading text is not shown in the small floating window.
                        if (!mIsFloatWindow) {
                            mTVVideoStatus.setVisibility(View.VISIBLE);
                            mTVVideoStatus.setText("加载中,请稍后...");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Either way, any pending hide is removed before the new one is posted. True hides after 100
     * ms and false after 4 seconds.
     */
    private void postMainViewRunnable(boolean removeExist) {
        if (removeExist) {
            postRunnable(mainViewRunnable, 100);
        } else {
            postRunnable(mainViewRunnable, 4000);
        }
    }

    private void postRateInfoRunnable() {
        postRunnable(mRateInfoRunnable, 2000);
    }

    /**
     * Removing before posting keeps at most one pending copy of each runnable. Without a handler,
     * when the view is not attached, nothing is scheduled.
     */
    private void postRunnable(Runnable runnable, long delay) {
        if (getHandler() != null) {
            getHandler().removeCallbacks(runnable);
            getHandler().postDelayed(runnable, delay);
        }
    }

    private void postStatusRunnable() {
        postRunnable(mStatusRunnable, 2000);
    }

    /**
     * Restarts the currently selected item's URL. It relies on mCurrentControllerListBean having
     * been set by a successful startPlay.
     */
    private void retry() {
        stopPlay();
        startPlay(mCurrentControllerListBean.url);
    }

    /**
     * The chooser is created once, filled from VodPlayerManager's play and rate lists, and added
     * last so it covers the mask. A tap on its background hides it. Each call refreshes the
     * current item before showing list 0 or 1.
     */
    private void showControllerView(int tag) {
        if (mControllerView == null) {
            mControllerView = new PlayerChooseControllerView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(mControllerView, layoutParams);
            mControllerView.setPlayAddress(VodPlayerManager.getInstance().getPlayList());
            mControllerView.setRateList(VodPlayerManager.getInstance().getRateList());
            mControllerView.setItemCheckListener(mIPlayerChooseListener);
            mControllerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControllerView.hide();
                }
            });
        }

        mControllerView.setCurrentPlayVideoInfo(mCurrentControllerListBean);
        mControllerView.show(tag);
    }

    @Override
    protected void TouchClick() {
        if (mFloatWindowVodMaskView.getVisibility() == View.VISIBLE) {
            postMainViewRunnable(true);
        } else {
            mFloatWindowVodMaskView.setVisibility(VISIBLE);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * This reports the underlying player's own flag, not mCurrentState, and is false after
     * release.
     */
    public boolean isPlaying() {
        if (mTXVodPlayer != null) {
            return mTXVodPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be a non-null Integer, because the cast unboxes it. Tags
        // other than the three constants are ignored.
        int tag = (int) v.getTag();
        switch (tag) {
            case TAG_START_BTN:
                resume(false);
                break;
            case TAG_PAUSE_BTN:
                pause(false);
                break;
            case TAG_REPLAY_BTN:
                retry();
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending hide runnables so none of them runs against a detached view.
        if (getHandler() != null) {
            getHandler().removeCallbacks(mainViewRunnable);
            getHandler().removeCallbacks(mRateInfoRunnable);
            getHandler().removeCallbacks(mStatusRunnable);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Sets PAUSED and the paused icon even when the player has been released. The isMask argument
     * is not read.
     */
    public void pause(boolean isMask) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.pause();
        }
        if (mPlayerListener != null) {
            mPlayerListener.onPause();
        }
        mCurrentState = STATE_PAUSED;
        if (mIVPlayBtn != null) {
            mIVPlayBtn.setImageDrawable(mPauseBtnDrawable);
        }
    }

    /**
     * Try to release player instance and others resources.
     */
    public void release() {
        // Stops with the last frame cleared and destroys the render view. The player is then gone,
        // so a later startPlay returns -1 and sets ERROR.
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(true);
        }
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
        }

        mTXVodPlayer = null;
        mTXCloudVideoView = null;
        mCurrentState = STATE_IDLE;
    }

    /**
     * Plays the video again from the beginning; restarts playback if it has completed.
     */
    public void replay() {
        Logger.d("replay mCurrentState = " + mCurrentState);
        // COMPLETED restarts the URL, PAUSED seeks to 0 and resumes, and PLAYING only seeks to 0.
        // In IDLE or ERROR nothing happens.
        if (mCurrentState == STATE_COMPLETED) {
            startPlay(mCurrentPlayUrl);
        } else if (mCurrentState == STATE_PAUSED) {
            mTXVodPlayer.seek(0);
            resume(true);
        } else if (mCurrentState == STATE_PLAYING) {
            mTXVodPlayer.seek(0);
        }
    }

    /**
     * Mirrors pause. It always sets PLAYING and the playing icon, and the restart argument is not
     * read.
     */
    public void resume(boolean restart) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.resume();
        }
        if (mPlayerListener != null) {
            mPlayerListener.onResume();
        }
        mCurrentState = STATE_PLAYING;
        if (mIVPlayBtn != null) {
            mIVPlayBtn.setImageDrawable(mPlayBtnDrawable);
        }
    }

    public void setHeaderInfoShow(boolean showHeader) {
        mShowHeader = showHeader;
        // Called after construction, so the header view already exists. mShowHeader also controls
        // whether later taps show the header again.
        mLLHeaderInfo.setVisibility(mShowHeader ? View.VISIBLE : View.GONE);
    }

    public void setMute(boolean isMute) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.setMute(isMute);
        }
    }

    public void setPlayRate(float rate) {
        // Rates outside the inclusive range 0.5–2 are dropped without notice.
        if (mTXVodPlayer != null && rate <= 2f && rate >= 0.5f) {
            Logger.d("setPlayRate rate = " + rate);
            mTXVodPlayer.setRate(rate);
        }
    }

    public void setPlayerListener(PlayerCallback listener) {
        mPlayerListener = listener;
    }

    public void setRenderRotation(int rotation) {
        // Snaps the rotation down to a multiple of 90, and values below 0 or at least 360 become
        // 0. For example, 135 becomes 90 and 359 becomes 270.
        if (rotation < 90) {
            rotation = 0;
        } else if (rotation < 180) {
            rotation = 90;
        } else if (rotation < 270) {
            rotation = 180;
        } else if (rotation < 360) {
            rotation = 270;
        } else {
            rotation = 0;
        }
        if (mTXVodPlayer != null) {
            mTXVodPlayer.setRenderRotation(rotation);
        }
    }

    public void setTitle(String title, String text) {
        mTVTextTitle.setText(title);
        // The second argument labels the definition button, not a content text.
        mTVDefinition.setText(text);
    }

    public void setVodCloseClickListener(VodCloseClickListener mVodCloseClickListener) {
        this.mVodCloseClickListener = mVodCloseClickListener;
    }

    public void setVodPlayerInfo(VodPlayerInfo vodPlayerInfo) {
        if (vodPlayerInfo != null) {
            Logger.d("setVodPlayerInfo vodPlayerInfo = " + vodPlayerInfo);
            // Back-stage and full-screen buttons are shown or hidden both ways. Float window,
            // save, rate and definition are only ever hidden here, so a later call cannot bring
            // them back.
            if (!vodPlayerInfo.showBackStage) {
                mTVBackStage.setVisibility(View.GONE);
            } else {
                mTVBackStage.setVisibility(View.VISIBLE);
            }

            if (!vodPlayerInfo.showFloatWindow) {
                mIVFloatWindow.setVisibility(View.GONE);
            }

            if (!vodPlayerInfo.showSaveVideo) {
                mIVSaveVideo.setVisibility(View.GONE);
            }

            if (!vodPlayerInfo.showFullScreen) {
                mIVFullScreen.setVisibility(View.GONE);
            } else {
                mIVFullScreen.setVisibility(View.VISIBLE);
            }

            if (!vodPlayerInfo.showRate) {
                mTVTextRate.setVisibility(View.GONE);
            }

            if (!vodPlayerInfo.showDefinition) {
                mTVDefinition.setVisibility(View.GONE);
            }

            if (vodPlayerInfo.hideHeader) {
                mShowHeader = false;
                mLLHeaderInfo.setVisibility(View.GONE);
            }

            // Hiding the header also switches closing to the non-direct mode, where the float
            // window returns inline and the back button only notifies the listener.
            mCloseDirectly = !vodPlayerInfo.hideHeader;
        }
    }

    public void setWindow(Window window) {
        if (mContainerView != null) {
            // The window is passed to the gesture surface, which uses it for its brightness and
            // volume handling.
            mContainerView.setWindow(window);
        }
    }



    /**
     * start play video
     */
    public int startPlay(String url) {
        // A result of 0 from the player means success, and -1 is returned when the player has been
        // released.
        int result = -1;
        if (mTXVodPlayer != null) {
            result = mTXVodPlayer.startPlayUrl(url);
            mCurrentPlayUrl = url;
            // The save button is hidden when the new source is not an existing local file.
            // startPlay never shows it again.
            if (mCurrentPlayUrl == null || TextUtils.isEmpty(mCurrentPlayUrl) || !new File(mCurrentPlayUrl).exists()) {
                mIVSaveVideo.setVisibility(View.GONE);
            }
        }
        if (mPlayerListener != null) {
            if (result == 0) {
                mPlayerListener.onStart();
            } else {
                mPlayerListener.onError("start play failed due to error code " + result);
            }
        }

        if (result == 0) {
            mCurrentState = STATE_PLAYING;
            // Only the first successful start builds the default item, a type-1 "默认" entry at rate
            // 1 with this URL. Later starts keep the chooser's item, whose url the definition
            // switch updates.
            if (mCurrentControllerListBean == null) {
                PlayItem.PlayItemBuilder builder = new PlayItem.PlayItemBuilder(1);
                builder.setUrl(mCurrentPlayUrl);
                builder.setTitle("默认");
                builder.setRate(1);
                mCurrentControllerListBean = builder.build();
            }
        } else {
            mCurrentState = STATE_ERROR;
        }

        return result;
    }


    /**
     * Stop play video
     */
    public int stopPlay() {
        // Stopping the released player returns -1, which reports an error and sets ERROR. A zero
        // result sets IDLE and calls onStop.
        int ret = -1;
        if (mTXVodPlayer != null) {
            ret = mTXVodPlayer.stopPlay(true);
        }
        if (mPlayerListener != null) {
            if (ret == 0) {
                mPlayerListener.onStop();
            } else {
                mPlayerListener.onError("stop play failed due to error code " + ret);
            }
        }

        if (ret == 0) {
            mCurrentState = STATE_IDLE;
        } else {
            mCurrentState = STATE_ERROR;
        }
        return ret;
    }

}
