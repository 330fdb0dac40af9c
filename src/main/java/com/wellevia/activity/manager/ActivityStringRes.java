/*
 * Supplies UI text, drawable ids and colors for the activity screens. Each value is looked up by
 * name through ResourceUtils2, with built-in values used when the lookup fails. Text lookups try
 * the app resource first and use the static English message table only when that gives an empty
 * result. Color lookups fall back to fixed defaults when the resource is missing or zero. The
 * public tip-key fields are both resource names and table keys, so renaming one changes both what
 * is read and its fallback. createRoundRectBackground combines ScreenManager's dip conversion with
 * the progress bar color.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import com.wellevia.activity.utils.ResourceUtils2;

import java.util.HashMap;

public class ActivityStringRes {
    /**
     * Each tip key below is both a resource name and a key in messages; callers pass these fields
     * to getTextOrDefault.
     */
    public static String readStorageTip = "wp_act_tip_read_external_storage";
    public static String writeStorageTip = "wp_act_tip_write_external_storage";
    public static String android13PhotosTip = "wp_act_tip_android_13_photos";
    public static String android13VideosTip = "wp_act_tip_android_13_videos";
    public static String openCameraTip = "wp_act_tip_open_camera";
    public static String microphoneTip = "wp_act_tip_microphone";

    /**
     * Fallback text keyed by resource name, filled once by the static block. It is a raw HashMap,
     * so values are cast to String on read, and only getTextOrDefault reads it.
     */
    private static HashMap messages = new HashMap();

    static {
        messages.put("wp_act_net_error", "Network exception, click retry");
        messages.put("wp_act_net_error_tip", "Load failed, page exception");
        messages.put("wp_act_net_error_retry", "Click retry");
        messages.put("wp_act_net_error_close", "Close the page");
        messages.put("wp_act_security_domain_tip", "Linked address is not a secure address, access is prohibited");
        messages.put("wp_act_domain_invalid", "Link is not valid");
        messages.put("wp_act_web_first_page", "It\\'s already the first page.");
        messages.put("wp_act_web_last_page", "It\\'s the last page.");
        messages.put("wp_act_error_function_not_exist", "This function is not implemented");
        messages.put("wp_act_error_param", "The parameters are incorrect");
        messages.put("wp_act_error_net", "Network exception, request failed.");
        messages.put("wp_act_error_app_not_implement", "Function forwarding failed, the game was not implemented this function.");
        messages.put("wp_act_error_cancel", "The user canceled the operation");
        messages.put("wp_act_error_no_permission", "App camera permissions is not enabled, please enable it in settings");
        messages.put("wp_act_error_wrong_extension", "Wrong extension");
        // These entries use the public key fields, so the resource name and its fallback entry
        // stay in step.
        messages.put(readStorageTip, "Read external storage");
        messages.put(writeStorageTip, "Write to external storage");
        messages.put(openCameraTip, "Camera");
        messages.put("wp_act_tip_open_camera_permission", "The operation requires camera permissions");
        messages.put("wp_act_tip_read_write_storage", "The operation requires storage permissions");
        messages.put("wp_act_tip_open_camera_and_storage_permission", "The operation requires storage and camera permissions");
        messages.put("wp_act_tip_retry_permission", "Do you want to apply for this permission again");
        messages.put("wp_act_img_js_success", "Success");
        messages.put("wp_act_img_js_failed", "Failed");
        messages.put("wp_act_img_select", "Select image");
        messages.put("wp_log_start_success", "Open Log Successfully");
        messages.put("wp_act_tip_open_files", "Files");
        messages.put("wp_act_tip_open_type_camera", "Camera");
        messages.put(android13PhotosTip, "photos");
        messages.put(android13VideosTip, "videos");
    }

    /**
     * Returns the named string resource, or the messages entry when the lookup throws or yields
     * null or empty text. When neither source knows the name, for example an unknown key with no
     * resource, the result is null.
     */
    public static String getTextOrDefault(Context context, String resName) {
        String res = "";
        try {
            // Any exception here is swallowed and leaves res as the empty string, which triggers
            // the table fallback below.
            res = ResourceUtils2.getString(context, resName);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(res)) {
            res = (String) messages.get(resName);
        }
        return res;
    }

    /**
     * Drawable ids are resolved by name at run time. Unlike the text and color getters, these
     * calls have no try/catch, so whatever ResourceUtils2 returns or throws reaches the caller.
     */
    public static int getBackButtonId(Context context) {
        int navBackId = ResourceUtils2.getDrawableId(context, "wp_act_nav_back");
        return navBackId;
    }

    public static int getForwardButtonId(Context context) {
        int navForwardId = ResourceUtils2.getDrawableId(context, "wp_act_nav_front");
        return navForwardId;
    }

    public static int getRefreshButtonId(Context context) {
        int navRefreshId = ResourceUtils2.getDrawableId(context, "wp_act_nav_refresh");
        return navRefreshId;
    }

    public static int getOpenButtonId(Context context) {
        int openId = ResourceUtils2.getDrawableId(context, "wp_act_nav_open");
        return openId;
    }

    public static int getCloseButtonId(Context context) {
        int closeId = ResourceUtils2.getDrawableId(context, "wp_act_nav_close");
        return closeId;
    }

    public static int getNetErrorId(Context context) {
        int netErrorId = ResourceUtils2.getDrawableId(context, "wp_act_net_error");
        return netErrorId;
    }

    public static int getRetryTextId(Context context) {
        // Starts at -1, so a lookup that throws makes the method return -1 instead of propagating
        // the exception.
        int navErrorId = -1;
        try {
            navErrorId = ResourceUtils2.getDrawableId(context, "wp_act_net_error_retry");
        } catch (Exception e) {
        }
        return navErrorId;
    }

    /**
     * Builds a solid rounded rectangle whose eight radii (two per corner) are all 2 dip, filled
     * with the progress bar color. For example, at density 3.0 dipToPx gives (int)(2*3+0.5) = 6 px
     * per radius.
     */
    public static Drawable createRoundRectBackground(Context context) {
        float round = ScreenManager.getInstance().dipToPx(context, 2);
        float[] outerRadii = {round, round, round, round, round, round, round, round};
        // Null inset and inner radii give a filled shape with no inner hole.
        RoundRectShape rr = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(getProgressBarColor(context));
        return drawable;
    }

    /**
     * Reads the color resource by name and swallows lookup errors; using an Integer lets a failed
     * lookup stay null, so it can be told apart from a real value.
     */
    public static int getProgressBarColor(Context context) {
        Integer color = null;
        try {
            color = ResourceUtils2.getColor(context, "wp_act_net_progress_bar");
        } catch (Exception e) {
        }
        // Opaque ARGB colors have the high bit set and so are negative ints; only a failed lookup
        // (null) or a zero value falls back to the built-in default.
        if (color == null || color == 0) {
            color = Color.parseColor("#5a90d4");
        }
        return color;
    }

    /**
     * Uses the same fallback rule as getProgressBarColor, with its own default color.
     */
    public static int getErrorTipColor(Context context) {
        Integer color = null;
        try {
            color = ResourceUtils2.getColor(context, "wp_act_net_error_tip");
        } catch (Exception e) {
        }
        if (color == null || color == 0) {
            color = Color.parseColor("#767676");
        }
        return color;
    }
}
