// Stand-in for the QuickSDK host API (closed SDK): channel type, the channel's extension functions
// (passed to its ExtendAdapter), and the plugin hook (no plugins here).
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.utility.AppConfig;

import java.util.Arrays;

public final class Extend {
    private static final Extend INSTANCE = new Extend();

    private Extend() {
    }

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return AppConfig.getInstance().getChannelType();
    }

    public boolean isFunctionSupported(int funcType) {
        return Adapters.extend().isFunctionSupported(funcType);
    }

    public String callFunction(Activity activity, int funcType) {
        return Adapters.extend().callFunction(activity, funcType);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... params) {
        Adapters.extend().callFunctionWithParamsCallBack(activity, funcType, callBack, params);
    }

    public void callPlugin(Activity activity, int pluginType, Object... params) {
        Log.d("QuickSDK", "callPlugin " + pluginType + " " + Arrays.toString(params) + ": no plugin installed");
    }
}
