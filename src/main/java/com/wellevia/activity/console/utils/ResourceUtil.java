/*
 * Resolves resources by name at run time. Each lookup maps a name and a type to an id in the app's
 * own package through getIdentifier, and the value getters then read that id from Resources.
 */
package com.wellevia.activity.console.utils;

import android.content.Context;

/**
 * 资源加载
 */

public class ResourceUtil {
    public static int getResourceId(Context context, String attrName, String resourceType) {
        // getIdentifier returns 0 when no resource has that name and type, so the id getters hand
        // back 0 rather than throwing.
        return context.getResources().getIdentifier(
                attrName, resourceType,
                context.getPackageName());
    }

    public static int getColorId(Context context, String attrName) {
        return getResourceId(context, attrName, "color");
    }

    public static float getDimension(Context context, String attrName) {
        return context.getResources().getDimension(getDimenId(context, attrName));
    }

    public static int getDimenId(Context context, String attrName) {
        return getResourceId(context, attrName, "dimen");
    }

    public static int getLayoutId(Context context, String attrName) {
        return getResourceId(context, attrName, "layout");
    }

    /**
     * Throws when the string resource is missing, as getDimension and getColor also do.
     */
    public static String getString(Context context, String attrName) {
        return context.getResources().getString(getResourceId(context, attrName, "string"));
    }

    public static int getViewId(Context context, String attrName) {
        return getResourceId(context, attrName, "id");
    }

    public static int getColor(Context context, String attrName) {
        // Uses the theme-less Resources.getColor(int), so colours resolve without any theme.
        return context.getResources().getColor(getColorId(context, attrName));
    }
}
