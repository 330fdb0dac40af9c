/*
 * Wraps Resources.getIdentifier for several resource types, searching the app's own package, and
 * resolves colour and string values from the ids it finds.
 */
package com.wellevia.activity.utils;

import android.content.Context;

/** Resource ids and values looked up by name at run time; ids are 0 when the name is absent. */
public class ResourceUtils2 {

    /**
     * The app's package is always the one searched, so resources of other packages are never
     * found.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    /**
     * Like getResourceId, this resolves names of type id only, not layouts or drawables.
     */
    public static int getId(Context context, String name) {
        return getViewId(context, name);
    }

    public static int getResourceId(Context context, String name) {
        return getViewId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDrawableResourceId(Context context, String name) {
        return getDrawableId(context, name);
    }

    /** Throws Resources.NotFoundException when absent (callers fall back). */
    public static int getColor(Context context, String name) {
        // A missing name gives id 0, which getColor rejects with that exception; the context's
        // theme resolves themed colours.
        return context.getResources().getColor(getIdentifier(context, name, "color"), context.getTheme());
    }

    /** Empty when absent. */
    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        // Checking for 0 first keeps getString from throwing on an absent name.
        return id == 0 ? "" : context.getString(id);
    }
}
