/*
 * Any number other than 1, including 0 or an unset value, maps to the default platform. Example: 2
 * gives WMRTCDefault.
 */
package com.wellevia.activity.audio;

import com.wellevia.voicesdk.PlatformType;

/** Maps the voice platform number of the server config to the voice SDK's platform (1 = GME). */
public class PLATFORM_TYPE {
    public static PlatformType getPlatformType(int type) {
        return type == 1 ? PlatformType.WMRTCGME : PlatformType.WMRTCDefault;
    }
}
