/*
 * Inflates a floating-window layout for on-demand playback and forwards its close, restore and
 * play-button clicks to one FloatWindowClickListener. View and drawable ids are looked up by name
 * at runtime through ResourceUtils2, so the layout must define every referenced view. The owner
 * sets the listener, then pushes state in through setPlayStatus and setProgress; the play button
 * itself only redraws its icon from the listener's isPaused answer.
 */
package com.wellevia.activity.player.widget.vod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.wellevia.activity.player.widget.ResourceUtils2;

public class FloatWindowVodView extends FrameLayout
{
    /**
     * Shows the start icon while paused and the pause icon while playing; setPlayStatus and the
     * button's own click keep that same mapping.
     */
    private   ImageView        mIVPlay;
    private ProgressBar         mPBFloatWindow;
    /**
     * Null until set; every click handler checks it, so clicks before
     * setIVodFloatWindowClickListener do nothing.
     */
    private FloatWindowClickListener     mIVodFloatWindowClickListener;

    public FloatWindowVodView(Context context) {
        super(context);
        init();
    }

    public FloatWindowVodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatWindowVodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from each constructor; inflating with this as root attaches the layout as children,
     * which must happen before any findViewById below.
     */
    private void init()
    {
        View.inflate(getContext(), ResourceUtils2.getLayoutId(getContext(), "wp_vod_float_window_view"), this);
        findViewById(ResourceUtils2.getViewId(getContext(), "wp_iv_close")).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mIVodFloatWindowClickListener != null)
                {
                    mIVodFloatWindowClickListener.close();
                }
            }
        });

        findViewById(ResourceUtils2.getViewId(getContext(), "wp_iv_float_window_restore")).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mIVodFloatWindowClickListener != null)
                {
                    mIVodFloatWindowClickListener.onRestore();
                }
            }
        });

        mIVPlay = findViewById(ResourceUtils2.getViewId(getContext(), "wp_iv_float_play"));

        mIVPlay.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mIVodFloatWindowClickListener != null)
                {
                    // The click changes no playback by itself: it asks the listener for the
                    // current state and picks the icon, e.g. isPaused true gives the start icon.
                    boolean paused = mIVodFloatWindowClickListener.isPaused();
                    if (paused)
                    {
                        mIVPlay.setImageResource(ResourceUtils2.getDrawableId(getContext(), "wp_act_play_start"));
                    }
                    else
                    {
                        mIVPlay.setImageResource(ResourceUtils2.getDrawableId(getContext(), "wp_act_play_pause"));
                    }
                }
            }
        });

        mPBFloatWindow = findViewById(ResourceUtils2.getViewId(getContext(), "wp_pb_float_progress"));
    }

    public void setIVodFloatWindowClickListener(FloatWindowClickListener IVodFloatWindowClickListener)
    {
        mIVodFloatWindowClickListener = IVodFloatWindowClickListener;
    }

    /**
     * True means playing and shows the pause icon; false shows the start icon.
     */
    public void setPlayStatus(boolean playStatus)
    {
        if (!playStatus)
        {
            mIVPlay.setImageResource(ResourceUtils2.getDrawableId(getContext(), "wp_act_play_start"));
        }
        else
        {
            mIVPlay.setImageResource(ResourceUtils2.getDrawableId(getContext(), "wp_act_play_pause"));
        }
    }

    /**
     * The value is read against the ProgressBar's maximum, which is 100 unless the inflated layout
     * sets another.
     */
    public void setProgress(int progress)
    {
        mPBFloatWindow.setProgress(progress);
    }
}
