/*
 * Delegates the ndid lookup for a context to DeviceInfoUtils.getNdid.
 */
package com.wellevia.activity.utils;

import android.content.Context;

public class NdidUtils {
    public static String getNdid(Context context) {
        return DeviceInfoUtils.getNdid(context);
    }
}
