/*
 * Resolves resource ids by name and type in the app's own package at runtime, for layouts, view
 * ids and drawables. It also assigns a view a generated id, with a fallback to a given one.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class ResourceUtils2 {

    public static int getLayoutId(Context context, String resourcesName) {
        return getResourceId(context, resourcesName, "layout");
    }

    public static int getViewId(Context context, String resourcesName) {
        return getResourceId(context, resourcesName, "id");
    }

    static void setViewId(View v, int id) {
        try {
            // If generateViewId throws, the id passed in is used instead.
            v.setId(View.generateViewId());
        } catch (Exception e) {
            v.setId(id);
        }
    }

    public static int getResourceId(Context context, String resourcesName,
            String typeName) {
        Resources resources = context.getResources();
        // Resources.getIdentifier returns 0 when no resource matches the name and type.
        return resources.getIdentifier(resourcesName, typeName, context.getPackageName());
    }

    public static int getDrawableId(Context context, String resourcesName) {
        return getResourceId(context, resourcesName, "drawable");
    }

}
