/*
 * Builds the web page's browser bar in code: a weighted row or column of five icon buttons, with a
 * progress line laid over it in the same FrameLayout. A tap on a button goes through onItemClick
 * to the one NavigationListener, which is held without any check of its own. setNavPosition can be
 * called at any time. It re-lays the buttons, moves the progress line, and then replays the last
 * progress value so the line keeps its fill on the new axis.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellevia.activity.manager.ActivityStringRes;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.utils.Logger;

/**
 * The browser bar of the web page: items 0 back, 1 forward, 2 refresh, 3 open in browser, 4 close,
 * and a thin load-progress line along the edge that faces the page.
 */
public class NavigationBar extends FrameLayout {

    public interface NavigationListener {
        void onFront();

        boolean onBack();

        void onNavClose();

        void onRefresh();

        void onOutBrower();
    }

    private final LinearLayout mItems;
    /**
     * The array index is the item code taken by setItemImage, setItemVisibility and onItemClick,
     * so its order must match the icons array built in the constructor.
     */
    private final ImageView[] mItemViews = new ImageView[5];
    private final View mProgress;
    private NavigationListener mListener;
    /**
     * Kept so that setProgress knows which axis to scale and so that setNavPosition can replay the
     * value after a change of layout.
     */
    private boolean mVertical;
    private int mProgressValue;

    public NavigationBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        mItems = new LinearLayout(context);
        addView(mItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int[] icons = {ActivityStringRes.getBackButtonId(context), ActivityStringRes.getForwardButtonId(context),
            ActivityStringRes.getRefreshButtonId(context), ActivityStringRes.getOpenButtonId(context),
            ActivityStringRes.getCloseButtonId(context)};
        int pad = ScreenManager.getInstance().dipToPx(context, 10);
        for (int i = 0; i < mItemViews.length; i++) {
            ImageView item = new ImageView(context);
            item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            item.setPadding(pad, pad, pad, pad);
            // A resource id of 0 means no icon was found, so the button is left empty rather than
            // given an invalid resource; setItemImage can still fill it later.
            if (icons[i] != 0) {
                item.setImageResource(icons[i]);
            }
            // The loop variable is copied into a final local because the click lambda must capture
            // an effectively final value.
            final int code = i;
            item.setOnClickListener(v -> onItemClick(code));
            mItemViews[i] = item;
            mItems.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mProgress = new View(context);
        mProgress.setBackground(ActivityStringRes.createRoundRectBackground(context));
        addView(mProgress);
        // Applies the default layout and progress placement, so a bar that is never given a
        // position still shows a horizontal row.
        setNavPosition("top");
    }

    private void onItemClick(int code) {
        if (mListener == null) {
            return;
        }
        // Codes 0 to 3 map to their own callbacks. Code 4, and any other value, falls to default
        // and closes the page. The boolean from onBack is ignored here.
        switch (code) {
            case 0:
                mListener.onBack();
                break;
            case 1:
                mListener.onFront();
                break;
            case 2:
                mListener.onRefresh();
                break;
            case 3:
                mListener.onOutBrower();
                break;
            default:
                mListener.onNavClose();
        }
    }

    public void setNavigationListener(NavigationListener listener) {
        mListener = listener;
    }

    public void setItemImage(int code, Bitmap bitmap) {
        // An out-of-range code or a null bitmap is ignored without error, and the icon already set
        // stays.
        if (code >= 0 && code < mItemViews.length && bitmap != null) {
            mItemViews[code].setImageBitmap(bitmap);
        }
    }

    public void setItemVisibility(int code, boolean visible) {
        if (code >= 0 && code < mItemViews.length) {
            mItemViews[code].setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** top/bottom: items in a row; left/right: in a column. The progress line lies on the page side. */
    public void setNavPosition(String position) {
        // Any value other than left or right, including null or an unknown word, counts as
        // horizontal; equalsIgnoreCase also accepts "LEFT".
        mVertical = "left".equalsIgnoreCase(position) || "right".equalsIgnoreCase(position);
        mItems.setOrientation(mVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        for (ImageView item : mItemViews) {
            // New weighted params replace the old ones, so every button shares the main axis
            // equally, for example a fifth of the height each when the bar is a column.
            item.setLayoutParams(mVertical ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
                : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        int gravity;
        // The line goes on the side opposite the bar's screen edge. A bar at the bottom has its
        // line at its top, and a bar on the right has its line at its left. Top, and any unknown
        // value, put the line at the bottom.
        if ("bottom".equalsIgnoreCase(position)) {
            gravity = Gravity.TOP;
        } else if ("right".equalsIgnoreCase(position)) {
            gravity = Gravity.LEFT;
        } else if ("left".equalsIgnoreCase(position)) {
            gravity = Gravity.RIGHT;
        } else {
            gravity = Gravity.BOTTOM;
        }
        int thick = ScreenManager.getInstance().dipToPx(getContext(), 2);
        // The line is 2dp thick across the bar and spans its full length, so that scaling alone
        // sets how much of it shows.
        mProgress.setLayoutParams(mVertical ? new LayoutParams(thick, LayoutParams.MATCH_PARENT, gravity)
            : new LayoutParams(LayoutParams.MATCH_PARENT, thick, gravity));
        // setProgress resets the pivot and the scale for the new axis. Without this call, a line
        // switched from horizontal to vertical would keep its old X scale and a full Y scale.
        setProgress(mProgressValue);
    }

    public void setProgressColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            // A colour that parses replaces the rounded background drawable with a flat colour. A
            // bad string, such as "#12", is only logged, and the old background stays.
            mProgress.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            Logger.e("setProgressColor " + color + ": " + e.getMessage());
        }
    }

    /** 0..100; the line is hidden once the page has loaded. */
    public void setProgress(int progress) {
        mProgressValue = progress;
        // The line shows only for values strictly between 0 and 100. At 0, at 100, or for any
        // value outside that range, it is invisible, though still scaled.
        mProgress.setVisibility(progress > 0 && progress < 100 ? VISIBLE : INVISIBLE);
        if (mVertical) {
            // The pivot at 0 makes the line grow from the top or left edge. With a vertical bar
            // 500px tall, progress 40 gives a scale of 0.4, which is 200px from the top.
            mProgress.setPivotY(0);
            mProgress.setScaleY(progress / 100f);
            mProgress.setScaleX(1);
        } else {
            mProgress.setPivotX(0);
            mProgress.setScaleX(progress / 100f);
            mProgress.setScaleY(1);
        }
    }
}
