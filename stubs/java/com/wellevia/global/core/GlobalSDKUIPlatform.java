// Stand-in for the maker's global (overseas) account SDK (closed): no media id configured and nobody
// signed in through it, as in a build that ships OneSDK instead.
package com.wellevia.global.core;

import android.content.Context;

import com.wellevia.global.core.bean.UserInfo;

public class GlobalSDKUIPlatform {

    private static final GlobalSDKUIPlatform INSTANCE = new GlobalSDKUIPlatform();

    public static GlobalSDKUIPlatform getInstance() {
        return INSTANCE;
    }

    public int getMediaId(Context context) {
        return 0;
    }

    public UserInfo getUserInfo(Context context) {
        return null;
    }
}
