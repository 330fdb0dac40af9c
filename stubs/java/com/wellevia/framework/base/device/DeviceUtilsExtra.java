// Stands in for the maker's device framework (com.wellevia edition): the MIIT OAID lookup's error code.
package com.wellevia.framework.base.device;

import android.content.Context;

public class DeviceUtilsExtra {
    /** This device has no MIIT OAID provider, so the lookup reports "not supported". */
    public static String getCoreMiitErrorCode(Context context) {
        return "not_supported";
    }
}
