/*
 * A Dialog that can pass touch events it does not consume through to the Activity it was created
 * with. When enabled, it also tells that Activity it has focus again shortly after the dialog's
 * own focus changes.
 */
package com.wellevia.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.Logger;

/**
 * 自定义的dialog
 */
public class CustomActivityDialog extends Dialog {

    /**
     * Forwarding target; touches are forwarded only when it is an Activity.
     */
    private Context context;
    private boolean forwardTouchEvents;
    private boolean forwardFocusEvents;

    public CustomActivityDialog(Context context, int themeResId, boolean forwardTouchEvents, boolean forwardFocusEvents) {
        super(context, themeResId);
        this.context = context;
        this.forwardTouchEvents = forwardTouchEvents;
        this.forwardFocusEvents = forwardFocusEvents;
        Logger.d("CustomActivityDialog canTouchOutSide = " + forwardFocusEvents);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is forwarded only when forwarding is on, the dialog did not consume it and the
        // context is an Activity; the Activity's result is then returned.
        boolean returnValue = super.dispatchTouchEvent(event);

        if (!forwardTouchEvents) {
            return returnValue;
        }

        if (!returnValue && context instanceof Activity) {
            return ((Activity) context).dispatchTouchEvent(event);
        }

        return returnValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = super.onTouchEvent(event);

        if (!forwardTouchEvents) {
            return returnValue;
        }

        if (!returnValue && context instanceof Activity) {
            return ((Activity) context).onTouchEvent(event);
        }

        return returnValue;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // 稍作延迟后通知Activity重新获得焦点
        if (forwardFocusEvents) {
            // After 100 ms the Activity is told it has focus, whatever hasFocus was.
            SdkConfig.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("CustomActivityDialog onWindowFocusChanged hasFocus = " + hasFocus);
                    ((Activity) context).onWindowFocusChanged(true);
                }
            }, 100);
        }
    }
}
