/*
 * Enum singleton with process-wide user-term state; init must run first, since it stores the
 * context agreeUserTerm uses and the ids added to the compliance page query, which read 0 until
 * then. Consent display and storage go through UserTermManager2, and the answer reaches the game
 * through optional config callbacks.
 */
package com.brimemex.userterm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.onefunction.open.bean.UserTermConfig;

/**
 * User-term entry of the function SDK: holds the app it was set up for and shows the consent
 * dialog, reporting agree/disagree to the game's callbacks, and the compliance page.
 */
public enum UserTermApi {
    INSTANCE;

    private static final String COMPLIANCE_URL = "https://terms.studio.example/www/compliance.html";
    private int appId;
    private int channelId;
    private Context context;

    public void init(Context context, int appId, String appKey, int channelId) {
        this.context = context;
        this.appId = appId;
        this.channelId = channelId;
        Log.d("USER_TERM", "UserTermApi init appId=" + appId + " channelId=" + channelId);
    }

    public void openUserTerm(Activity activity, final UserTermConfig config) {
        // config is read only when the user answers, so a null config fails then rather than here;
        // a null callback inside it is skipped.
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

    /** The user agreed elsewhere (the channel's own consent): stored as the consent screen stores it. */
    @Deprecated
    public void agreeUserTerm() {
        Log.d("USER_TERM", "UserTermApi agreeUserTerm is deprecated");
        // Uses the context stored by init, so before init it passes null.
        UserTermManager2.getInstance().saveAgree(context);
    }

    /** Shows the app's compliance page (licences and filings) in a full-screen web view. */
    public void openComplianceOnWebView(Activity activity) {
        Log.d("USER_TERM", "UserTermApi openComplianceOnWebView appId=" + appId + " channelId=" + channelId);
        // A missing or finishing activity gets no page, as a dialog cannot be shown on it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        // The ids are appended as query parameters, e.g. appId 12 and channelId 3 give
        // ?appId=12&channelId=3.
        webView.loadUrl(COMPLIANCE_URL + "?appId=" + appId + "&channelId=" + channelId);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }
}
