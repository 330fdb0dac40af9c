package com.brimemex.userterm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brimemex.onefunction.open.bean.UserTermConfig;

/**
 * User-term entry of the function SDK: holds the app it was set up for and shows the consent
 * dialog, reporting agree/disagree to the game's callbacks.
 */
public enum UserTermApi {
    INSTANCE;

    private int appId;
    private int channelId;

    public void init(Context context, int appId, String appKey, int channelId) {
        this.appId = appId;
        this.channelId = channelId;
        Log.d("USER_TERM", "UserTermApi init appId=" + appId + " channelId=" + channelId);
    }

    public void openUserTerm(Activity activity, final UserTermConfig config) {
        UserTermManager2.getInstance().show(activity, true, new UserTermManager2.UserTermCallback() {
            @Override
            public void onAgree() {
                if (config.iAgreeUserTermCallback != null) {
                    config.iAgreeUserTermCallback.agree();
                }
            }

            @Override
            public void onDisagree() {
                if (config.iDisAgreeUserTermCallback != null) {
                    config.iDisAgreeUserTermCallback.disagree();
                }
            }
        });
    }

    @Deprecated
    public void agreeUserTerm() {
        Log.d("USER_TERM", "UserTermApi agreeUserTerm is deprecated");
    }

    public void openComplianceOnWebView(Activity activity) {
        Log.d("USER_TERM", "UserTermApi openComplianceOnWebView appId=" + appId + " channelId=" + channelId);
    }
}
