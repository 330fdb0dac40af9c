/*
 * Resolves a resource id by name through the target package's Resources. getIdentifier already
 * returns 0 for an unknown name, and a missing package is logged and also gives 0.
 */
package com.zeus.zeusnativedownloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Looks a resource up by name in a package; 0 when there is none.
 */
public class ResUtil {
    public static int getResourceId(Context context, String name, String defType, String defPackage) {
        try {
            return context.getPackageManager().getResourcesForApplication(defPackage)
                    .getIdentifier(name, defType, defPackage);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Zeus", e.toString(), e);
            return 0;
        }
    }
}
