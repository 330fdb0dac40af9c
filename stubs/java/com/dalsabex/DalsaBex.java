// Stand-in for the Rh channel SDK core (closed SDK): its entry keeps the channel application it is
// started with, and hands the results its own pages report (login, pay, an account's deletion) to
// the game's RhPlatform listeners.
package com.dalsabex;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.dalsabex.data.SdkUserTO;
import com.dalsabex.platform.RhPlatform;
import com.dalsabex.utils.Utils;

public final class DalsaBex {
    private static final String TAG = "DalsaBex";
    private static final DalsaBex INSTANCE = new DalsaBex();
    private Application application;

    public static DalsaBex getInstance() {
        return INSTANCE;
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        Log.d(TAG, "onAppAttachBaseContext");
        application = app;
    }

    public void onAppCreate(Application app) {
        Log.d(TAG, "onAppCreate");
        application = app;
    }

    public void onAppConfigurationChanged(Application app, Configuration config) {
        Log.d(TAG, "onAppConfigurationChanged " + config);
    }

    public void onTerminate() {
        Log.d(TAG, "onTerminate");
    }

    public Application getApplication() {
        return application;
    }

    /** A result code (RhCode) with its message; a login's account follows through onLoginResult. */
    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult " + code + " " + msg);
        RhPlatform.getInstance().onResult(code, msg, null);
    }

    /** The signed-in account as SdkUserTO JSON. */
    public void onLoginResult(String json) {
        SdkUserTO user = (SdkUserTO) Utils.fromJson(json, SdkUserTO.class);
        RhPlatform.getInstance().onResult(RhCode.CODE_LOGIN_SUCCESS, "",
                new RhToken(Long.parseLong(user.getUid()), user.getUserName(), user.getToken()));
    }
}
