/*
 * Bridge object whose @JavascriptInterface methods are called by page scripts in a WebActivity. It
 * turns login and pay results sent as JSON into DalsaBex result callbacks, closes the activity,
 * and starts an account deletion. JavaScript calls these methods off the main thread, so the login
 * and pay handlers parse the JSON first and then post the DalsaBex callbacks through
 * Utils.runOnMainThread.
 */
package com.dalsabex;

import android.webkit.JavascriptInterface;

import com.dalsabex.data.LoginResponse;
import com.dalsabex.data.SdkUserTO;
import com.dalsabex.utils.Utils;

public class RhJsInterface {

    private WebActivity activity;

    public RhJsInterface(WebActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void onLoginResult(String json) {
        // Both a null parse result and isSuccess() returning false lead to CODE_LOGIN_FAIL below.
        final LoginResponse loginResponse = (LoginResponse) Utils.fromJson(json, LoginResponse.class);
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loginResponse != null && loginResponse.isSuccess()) {
                    LoginResponse.LoginUser user = loginResponse.getUser();
                    SdkUserTO sdkUserTO = new SdkUserTO();
                    sdkUserTO.setToken(user.getToken());
                    // String concatenation turns the uid into text, e.g. a uid of 1024 becomes
                    // "1024"; CODE_LOGIN_SUCCESS is sent before the user data string.
                    sdkUserTO.setUid(user.getUid() + "");
                    sdkUserTO.setUserName(user.getUserName());
                    sdkUserTO.setNickName(user.getNickName());
                    sdkUserTO.setAvatar(user.getAvatar());
                    sdkUserTO.setGender(user.getGender());
                    DalsaBex.getInstance().onResult(RhCode.CODE_LOGIN_SUCCESS, "web login success");
                    DalsaBex.getInstance().onLoginResult(sdkUserTO.toString());
                } else {
                    DalsaBex.getInstance().onResult(RhCode.CODE_LOGIN_FAIL, "web login failed");
                }
            }
        });
    }

    @JavascriptInterface
    public void onPayResult(String orderJson) {
        final RhOrder rhOrder = (RhOrder) Utils.fromJson(orderJson, RhOrder.class);
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (rhOrder != null) {
                    int state = rhOrder.getCode();
                    String msg = rhOrder.getOrder();
                    // Only codes 0 and 1 are mapped, so any other code sends no callback at all;
                    // msg is the order text from getOrder.
                    if (state == 0) {
                        DalsaBex.getInstance().onResult(RhCode.CODE_PAY_FAIL, msg);
                    } else if (state == 1) {
                        DalsaBex.getInstance().onResult(RhCode.CODE_PAY_SUCCESS, msg);
                    }
                } else {
                    DalsaBex.getInstance().onResult(RhCode.CODE_PAY_FAIL, "web pay failed");
                }
            }
        });
    }

    @JavascriptInterface
    public void close() {
        if (activity != null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void deleteAccount(String agentUid, String isSure, String userToken) {
        // Runs on the JavaScript thread without posting to the main thread; Integer.parseInt
        // throws NumberFormatException if agentUid or isSure is not a decimal integer.
        Utils.deleteUser(DalsaBex.getInstance().getApplication(), Integer.parseInt(agentUid), Integer.parseInt(isSure), userToken);
    }
}
