/*
 * Builds, in code, the load-error page that covers the web view. It stacks an image, a tip line, a
 * retry button and a close button in one centred column, all in the order they are added. The
 * layout starts invisible; showErrorImage fills in the error code, chooses whether the close
 * button shows, and reveals the page. Button taps go to the single NetErrorListener and are
 * dropped while no listener is set.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevia.activity.manager.ActivityStringRes;
import com.wellevia.activity.manager.ScreenManager;

/**
 * The page shown when a load fails: error image, tip with the error code, a retry button and, when
 * the page fills the screen (no outside to tap), a close button.
 */
public class NetErrorLayout extends LinearLayout {

    public interface NetErrorListener {
        void onReload();

        void onErrorClose();
    }

    private final TextView mTip;
    private final TextView mClose;
    private NetErrorListener mListener;

    public NetErrorLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // A clickable view consumes its touches, so taps on the error page do not reach the page
        // or the close area behind it.
        setClickable(true);
        int pad = ScreenManager.getInstance().dipToPx(context, 10);
        ImageView image = new ImageView(context);
        int imageId = ActivityStringRes.getNetErrorId(context);
        if (imageId != 0) {
            image.setImageResource(imageId);
        }
        addView(image);
        mTip = new TextView(context);
        mTip.setTextColor(ActivityStringRes.getErrorTipColor(context));
        mTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTip.setGravity(Gravity.CENTER);
        mTip.setPadding(pad, pad, pad, pad);
        addView(mTip);
        // button() adds the view to this layout, so the order of calls here is the order on
        // screen: image, tip, retry, then close.
        TextView retry = button(context, "wp_act_net_error_retry", pad);
        int retryBg = ActivityStringRes.getRetryTextId(context);
        // The retry button gets a background only for a positive resource id; otherwise it stays
        // as plain text.
        if (retryBg > 0) {
            retry.setBackgroundResource(retryBg);
        }
        retry.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onReload();
            }
        });
        mClose = button(context, "wp_act_net_error_close", pad);
        mClose.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onErrorClose();
            }
        });
        // The layout is hidden until the first showErrorImage call; nothing in this class hides it
        // again.
        setVisibility(INVISIBLE);
    }

    private TextView button(Context context, String textName, int pad) {
        TextView button = new TextView(context);
        button.setText(ActivityStringRes.getTextOrDefault(context, textName));
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        addView(button);
        return button;
    }

    public void setNetErrorListener(NetErrorListener listener) {
        mListener = listener;
    }

    public void showErrorImage(int code, boolean fullScreen) {
        String tip = ActivityStringRes.getTextOrDefault(getContext(), "wp_act_net_error_tip");
        // A tip of "Load failed" and code -2 give "Load failed (-2)". A null tip still gives "
        // (-2)".
        mTip.setText((tip == null ? "" : tip) + " (" + code + ")");
        // GONE rather than INVISIBLE, so the hidden close button takes no space and the column
        // stays centred.
        mClose.setVisibility(fullScreen ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
