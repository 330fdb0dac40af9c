package com.brimemex.fatigue.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * UI resource util.
 */
public class ResourceUtil {

    /**
     * dp单位转px.
     *
     * @param context {@link Context}
     * @param dpValue The value of dp.
     * @return 转换后的px.
     */
    public static int dpToPx(Context context, int dpValue) {
        // Rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Use the context's package name while getting resource id.
     *
     * @param context {@link Context}
     * @param name Name of the resource.
     * @param type Type of resource.
     * @return resource id.
     */
    public static int getResourceId(Context context, String name, String type) {
        // Returns 0 when no resource with that name and type exists in the app's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Get id of layout.
     * @param context {@link Context}
     * @param name Name of layout.
     */
    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    /**
     * Get id of style.
     * @param context {@link Context}
     * @param name Name of style.
     */
    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    /**
     * Get id of view.
     * @param context {@link Context}
     * @param name Name of view.
     */
    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    // True on Android P+ when the window's cutout mode is SHORT_EDGES.
    public static boolean isDisplayCutoutNever(Activity activity) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            int cutoutMode = lp.layoutInDisplayCutoutMode;
            if (cutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
}
