/*
 * Resolves colors, strings and dimensions by resource name for the log console, and falls back to
 * a built-in table of default values whenever the resource lookup throws. One shared instance is
 * created lazily through a nested holder class. init fills that table and records the default
 * display's size in pixels. Dimension lookups return either pixels or an sp figure, depending on a
 * flag. Default dimension strings ending in dp are scaled by the display density, while sp entries
 * come back as bare numbers.
 */
package com.wellevia.activity.console.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.activity.console.log.ConsoleLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 屏幕输出配置文件
 */
public class DisplayHelper {
    /**
     * Both stay 0 until init has run, and they are set once per init call from the default
     * display's metrics.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * 日志配置默认值，资源缺失时使用
     */
    private ConcurrentHashMap defaults = new ConcurrentHashMap();

    /**
     * The JVM initializes ConfigHolder on first access, so the instance is built once and lazily,
     * with no explicit locking.
     */
    public static DisplayHelper getInstance() {
        return ConfigHolder.instance;
    }

    private static abstract class ConfigHolder {
        private static final DisplayHelper instance = new DisplayHelper();
    }

    /**
     * Keys are the same resource names that callers pass to the lookups. Dimension entries must be
     * a whole number followed by dp or sp, because getDimension parses the number with
     * Integer.valueOf. Calling this again only overwrites the entries with the same values.
     */
    private void initDefaults() {
        defaults.put("log_console_black", "#000000");
        defaults.put("log_console_gray", "#dddddd");
        defaults.put("log_console_gray_dark", "#bbbbbb");
        defaults.put("log_console_gray_deep", "#999999");
        defaults.put("log_console_gray_light", "#eeeeee");
        defaults.put("log_console_green", "#0b8700");
        defaults.put("log_console_level_all", "#000000");
        defaults.put("log_console_level_debug", "#0070BB");
        defaults.put("log_console_level_error", "#FF0006");
        defaults.put("log_console_level_info", "#48BB31");
        defaults.put("log_console_level_warn", "#BBBB23");
        defaults.put("log_console_tab_select", "#1E90FF");
        defaults.put("log_console_white", "#ffffff");

        defaults.put("log_console_module_width", "60dp");
        defaults.put("log_console_height_tab", "40dp");
        defaults.put("log_console_text_size_log", "18sp");
        defaults.put("log_console_text_size_btn", "16sp");
        defaults.put("log_console_height_tab_second", "32dp");
        defaults.put("log_console_text_size_tab", "14sp");
        defaults.put("log_console_divider", "1dp");
        defaults.put("log_console_divider_v_margin", "5dp");
        defaults.put("log_console_indicator_height", "1dp");

        defaults.put("console_width", "80dp");
        defaults.put("console_height", "40dp");
        defaults.put("console_padding_h", "8dp");
        defaults.put("console_padding_v", "4dp");
        defaults.put("console_margin_left", "12dp");
        defaults.put("console_radius", "8dp");

        defaults.put("console_name", "WPACTLog_wellevia");
        defaults.put("console_clear", "Clear");
        defaults.put("console_hide", "Hide");
        defaults.put("console_tab_all", "All");
        defaults.put("console_tab_debug", "Debug");
        defaults.put("console_tab_info", "Info");
        defaults.put("console_tab_warn", "Warn");
        defaults.put("console_tab_error", "Error");

    }


    /**
     * Private, so the only instance is the one held by ConfigHolder.
     */
    private DisplayHelper() {
    }

    /**
     * Must run before any fallback lookup. Before it, missing resources give "", -1 or 0 instead
     * of the defaults.
     */
    public void init(Context context) {
        // Filled first, so the fallbacks work for any lookup made after init, including any made
        // while init itself is running.
        initDefaults();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Logs the size in pixels, for example "LogConsole display : 1080x2340".
        ConsoleLogger.info("LogConsole display : " + screenWidth + "x" + screenHeight);
    }


    /**
     * Truncates the float pixel size, e.g. 3.9 becomes 3.
     */
    public int getDimensionPixels(Context context, String attrName) {
        return (int) getDimension(context, attrName, true);
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Rounds to the nearest sp, e.g. 48px at scaledDensity 2.625: 18.29 + 0.5, truncated to 18.
     */
    private int pxToSp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so the same pixel size can map to
        // fewer sp when larger fonts are chosen.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public String getStringValue(Context context, String value) {
        String string;
        try {
            string = ResourceUtil.getString(context, value);
        } catch (Exception e) {
            // A missing string with no default becomes "".
            string = defaults.containsKey(value) ? (String) defaults.get(value) : "";
            // Logs the value actually returned, together with the exception that caused the
            // fallback.
            ConsoleLogger.error("string = " + string + ", e: " + e.toString());
        }
        return string;
    }

    public int getColor(Context context, String value) {
        int color;
        try {
            color = ResourceUtil.getColor(context, value);
        } catch (Exception e) {
            // A missing color with no default gives -1, which as ARGB is opaque white
            // (0xFFFFFFFF).
            color = defaults.containsKey(value) ? Color.parseColor((String) defaults.get(value)) : -1;
        }
        return color;
    }

    /**
     * When displayByPx is true, the result is in pixels. When false, the resource's pixel size is
     * converted back to sp for TextView.setTextSize.
     */
    public float getDimension(Context context, String value, boolean displayByPx) {
        // The fallback below does not consult displayByPx: dp entries always come back as pixels
        // and sp entries as raw numbers.
        try {
            if (displayByPx) {
                return ResourceUtil.getDimension(context, value);
            }
            float dimension = ResourceUtil.getDimension(context, value);
            return pxToSp(context, dimension);
        } catch (Exception e) {
            // A name with no resource and no default gives 0, which callers receive as a zero
            // size.
            if (!defaults.containsKey(value)) {
                return 0;
            }
            String dimension = (String) defaults.get(value);
            // "1dp" becomes dpToPx(1), e.g. 3 at density 3.0.
            if (dimension.contains("dp")) {
                return dpToPx(context, Integer.valueOf(dimension.replace("dp", "")));
            }
            // "18sp" becomes 18. The number is returned as-is, without scaling.
            if (dimension.contains("sp")) {
                return Integer.valueOf(dimension.replace("sp", ""));
            }
            // A default with neither dp nor sp, such as a text entry like "Clear", also gives 0.
            return 0;
        }
    }

    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 1.5dp at density 2.75: 4.125 + 0.5, truncated to 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
