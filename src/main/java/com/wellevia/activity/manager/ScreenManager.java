/*
 * Holds the screen size and converts dip to pixels for the rest of the module. The singleton's
 * width and height stay 0 until updateScreenSize is called. After that call they hold the full
 * display size from getRealMetrics, including system bars. getDensity can replace the density
 * stored in the context's Resources metrics, so later reads through those Resources see the
 * replaced value.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.activity.utils.DeviceUtils2;
import com.wellevia.activity.utils.Logger;

public class ScreenManager {
    private int screenWidth;
    private int screenHeight;

    private static class ScreenHolder {
        private static final ScreenManager instance = new ScreenManager();
    }

    public static ScreenManager getInstance() {
        return ScreenHolder.instance;
    }

    /**
     * Updates the stored screen width and height from the real display metrics.
     **/
    public void updateScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the stored size is left as it was, which is 0 if it was never
        // set.
        if (windowManager == null) {
            Logger.w("Manager is null");
            return;
        }
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        Logger.i("ScreenManager " + screenWidth + "x" + screenHeight + ", density = " + outMetrics.density);
    }

    private ScreenManager() {
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Converts a dip value to pixels.
     *
     * @return int
     **/
    public int dipToPx(Context context, float dipValue) {
        final float scale = getDensity(context);
        Logger.i("ScreenManager dip2px density = " + scale + ", dipValue = " + dipValue);
        // Adding 0.5 before truncation rounds to the nearest pixel for positive input. For
        // example, 3 dip at density 2.75 gives 8.25 + 0.5 = 8.75, which truncates to 8.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * When the DeviceUtils2 device check passes, and the real display density is positive and
     * differs from the Resources density, the real value is returned. Otherwise the Resources
     * density is returned.
     */
    public static float getDensity(Context context) {
        if (DeviceUtils2.isHuaweiDevice()) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            float density = context.getResources().getDisplayMetrics().density;
            if (windowManager != null) {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                defaultDisplay.getRealMetrics(outMetrics);
                Logger.d("windowManager displayMetrics.toString() = " + outMetrics + ", getResources().getDisplayMetrics() = " + context.getResources().getDisplayMetrics().toString());
                if (density != outMetrics.density && outMetrics.density > 0) {
                    // Writes into the context's shared DisplayMetrics, so every later density read
                    // through these Resources returns the real-display value.
                    context.getResources().getDisplayMetrics().density = outMetrics.density;
                    return outMetrics.density;
                }
            }
        }
        return context.getResources().getDisplayMetrics().density;
    }
}
