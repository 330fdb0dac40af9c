/*
 * Looks up Android string and string-array resources by name at run time. It returns empty values
 * instead of failing when the Context, the name or the resource is missing.
 */
package com.wellevia.sdkinfosync.internal;

import android.content.Context;
import android.content.res.Resources;

public abstract class ResourceReader {

    public static String getStringResource(Context context, String name) {
        if (context == null || name == null) {
            return "";
        }
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no resource of that name exists in the app's package,
            // which is why only positive ids are read.
            int id = resources.getIdentifier(name, "string", context.getPackageName());
            if (id > 0) {
                return resources.getString(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both for a missing resource and after an exception, so callers cannot tell the
        // two apart.
        return "";
    }

    public static String[] getArrayResource(Context context, String name) {
        if (context == null || name == null) {
            return new String[0];
        }
        try {
            Resources resources = context.getResources();
            int id = resources.getIdentifier(name, "array", context.getPackageName());
            if (id > 0) {
                return resources.getStringArray(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never returns null; a missing array comes back as a new empty array.
        return new String[0];
    }

}
