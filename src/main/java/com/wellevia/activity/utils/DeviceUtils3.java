/*
 * Reads the current night mode, screen size class and display-cutout window mode from a Context or
 * Activity. Each check stands alone, answers false for a null argument and reads the live
 * configuration, so results follow configuration changes.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.WindowManager;

import android.app.Activity;

public class DeviceUtils3 {

    /**
     * Only the night bits of uiMode count, so UI_MODE_NIGHT_UNDEFINED and UI_MODE_NIGHT_NO both
     * give false.
     */
    public static boolean isDarkTheme(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Large or bigger screen layout. */
    public static boolean isTablet(Context context) {
        // Size classes are ordered, so LARGE and XLARGE pass while SMALL and NORMAL fail.
        return context != null && (context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The activity's window draws into the display cutout on the short edges (or always). */
    public static boolean isCutoutModeEdges(Activity activity) {
        // The cutout mode attribute only exists from API 28, so older devices always get false.
        if (activity == null || Build.VERSION.SDK_INT < 28 || activity.getWindow() == null) {
            return false;
        }
        int mode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        return mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            || mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
