/*
 * Static pixel helpers: dp conversion, framework dimen and bool lookups by name, and bar sizes
 * taken from the gap between the decor view and its visible display frame. The frame-based methods
 * read the decor view's width and height, so they only give useful values after it has been laid
 * out. A navigation bar counts only when the system config declares one and the frame also leaves
 * room at the bottom.
 */
package com.wellevia.activity.panel.view.panel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

/**
 * Sizes of the screen, its bars and the window's visible frame, in pixels.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10dp at density
        // 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    private static int dimen(Context context, String name) {
        // Looks up a framework dimen by name and gives 0 when the platform does not define it.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean hasNavigationBar(Context context) {
        // Reads the framework's config flag, and a missing resource counts as no navigation bar.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context, Window window) {
        // Returns the framework's declared bar height, not the measured strip, and 0 when the bar
        // is not visible.
        return isNavigationBarVisible(context, window) ? dimen(context, "navigation_bar_height") : 0;
    }

    /** Height of the bottom strip the visible frame leaves to the navigation bar. */
    public static int getNavigationBarHeight(Window window) {
        View decor = window.getDecorView();
        Rect frame = visibleFrame(window);
        // Clamped at 0 so a frame past the decor bottom cannot give a negative height; for
        // example, decor height 2400 and frame bottom 2274 give 126.
        return Math.max(0, decor.getHeight() - frame.bottom);
    }

    public static boolean isNavigationBarVisible(Context context, Window window) {
        return hasNavigationBar(context) && getNavigationBarHeight(window) > 0;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isMultiWindowMode(Window window) {
        // isInMultiWindowMode needs API 24 and an Activity context; any other context reports
        // false.
        return Build.VERSION.SDK_INT >= 24 && window.getContext() instanceof Activity
                && ((Activity) window.getContext()).isInMultiWindowMode();
    }

    private static Rect visibleFrame(Window window) {
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    public static int getContentWidth(Context context, Window window) {
        return visibleFrame(window).width();
    }

    public static int getStatusBarHeight(Window window) {
        return visibleFrame(window).top;
    }

    public static int getLeftBarHeight(Window window) {
        // The frame's left offset, which is a horizontal inset in pixels.
        return visibleFrame(window).left;
    }

    public static int getRightBarHeight(Window window) {
        // Decor width minus the frame's right edge, clamped at 0 in the same way as the bottom
        // strip.
        return Math.max(0, window.getDecorView().getWidth() - visibleFrame(window).right);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
