/*
 * Sends channel login credentials to the login URL and reports the reply to IOneSDKChannelLogin,
 * with the CORE_CHECK spinner shown meanwhile. buildRequest takes the channel token, uid and extra
 * params from BaseLoginParams, then adds channel ids, channel version, local IP and the login
 * scheme version. On code 0, onSuccess stores the uid, token, new-user flag and previous login
 * time on the core manager's account and passes extraOne on as JSON. Code 9009 goes to
 * ReloginManager. Any other code, a network error or a Volley error reports a failure code to the
 * channel login.
 */
package com.brimemex.onesdk.onesdkcore.request;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.bean.RequestCommon;
import com.brimemex.onesdk.onesdkcore.bean.RequestLogin;
import com.brimemex.onesdk.onesdkcore.bean.ResponseLogin;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.framework.ReloginManager;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.util.LocalIpProvider;
import com.brimemex.onesdk.onesdkcore.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends BaseRequest<ResponseLogin> {

    private BaseLoginParams loginParams;
    private IOneSDKChannelLogin channelLogin;

    public LoginRequest(Activity activity, BaseLoginParams loginParams, IOneSDKChannelLogin channelLogin) {

        super(activity, DownloadParams.getLoginUrl(),
                ResponseLogin.class,
                OneSDKLocalConfig.getInstance().CORE_CHECK);
        this.loginParams = loginParams;
        this.channelLogin = channelLogin;
    }

    /**
     * The casts expect numbers in extraOne as Double, so oneNewUserFlag 1.0 means a new user. A
     * missing key or a non-number throws, which is caught and printed. If oneNewUserFlag is
     * absent, neither value is applied. If only prevLoginTime is absent, the new-user flag is
     * still set.
     */
    private void applyUserFlags(ResponseLogin response) {
        try {
            if (response.getExtraOne() != null && response.getExtraOne() instanceof Map) {
                Map<String, Object> extraOne = (Map<String, Object>) response.getExtraOne();
                boolean isNewUser = ((Double) extraOne.get("oneNewUserFlag")).doubleValue() == 1;
                if (isNewUser) {
                    // 新用户登录SDK时打点
                    InnerAnalyticsAPI.getInstance().logNewUserLoginSDK();
                }
                OneSDKCoreManager.getInstance().getAccount().setNewUser(isNewUser);
                // The double is truncated to long; for example 1.5E12 becomes 1500000000000.
                long prevLoginTime = (long) ((Double) extraOne.get("prevLoginTime")).doubleValue();
                OneSDKCoreManager.getInstance().getAccount().setPrevLoginTime(prevLoginTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A userIp that is not a String throws ClassCastException, which is caught and printed, so the
     * account IP is left unchanged.
     */
    private void applyUserIp(Object extraOne) {
        try {
            if (extraOne instanceof Map) {
                Object userIp = ((Map) extraOne).get("userIp");
                if (userIp != null) {
                    OneSDKCoreManager.getInstance().getAccount().setIP((String) userIp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onError(final VolleyError error) {

        // 切到主线程提示并回调
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.makeToastOneSDK(activity, OneSDKLocalConfig.getInstance().CORE_LOGIN);
                channelLogin.onOneSDKChannelLoginFailed(-10, error.getClass().getCanonicalName());
            }
        });
    }

    @Override
    protected void onSuccess(final ResponseLogin response) {
        final String userId = response.getUid();
        final String accessToken = response.getToken();
        final int errorId = response.getCode();
        final String errorMsg = response.getMsg();
        // Runs before the code is checked, so a userIp in the reply is stored even when login
        // fails.
        applyUserIp(response.getExtraOne());

        // 登录成功
        if (errorId == 0) {

            // 根据服务器返回的标识来处理
            applyUserFlags(response);

            // 保存userId和accessToken
            OneSDKCoreManager.getInstance().getAccount().setUserId(userId);
            OneSDKCoreManager.getInstance().getAccount().setToken(accessToken);

            // extraOne is serialized back to JSON for the caller, or null when the server sent
            // none.
            String result = response.getExtraOne() == null ? null : new Gson().toJson(response.getExtraOne());
            channelLogin.onOneSDKChannelLoginSucceed(result);
        } else if (activity.isFinishing()) {
            // When the activity is finishing, the failure is reported directly, skipping the
            // relogin and toast paths below.
            channelLogin.onOneSDKChannelLoginFailed(errorId, errorMsg);
        } else if (errorId == 9009) {
            // The uid, the oneTempToken from extraOne (null if absent) and the message go to
            // ReloginManager. Here, only its onReloginFailed reports 9009 to the channel. A cast
            // or other exception reports 9009 at once.
            try {
                String tempToken = null;
                if (response.getExtraOne() != null && response.getExtraOne() instanceof Map) {
                    Map<String, Object> extraOne = (Map<String, Object>) response.getExtraOne();
                    tempToken = (String) extraOne.get("oneTempToken");
                }
                ReloginManager.getInstance().relogin(activity,
                        response.getUid(),
                        tempToken,
                        errorMsg,
                        new ReloginManager.ReloginCallback() {
                            @Override
                            public void onReloginFailed() {
                                channelLogin.onOneSDKChannelLoginFailed(9009, errorMsg);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                channelLogin.onOneSDKChannelLoginFailed(9009, errorMsg);
            }
        } else {
            // 9000~9999 的错误码提示服务端返回的消息
            if (errorId < 10000 && errorId >= 9000) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.makeToast(activity, errorMsg, false);
                        }
                    });
                }
            }
            channelLogin.onOneSDKChannelLoginFailed(errorId, errorMsg);
        }

    }

    @Override
    protected void onNetworkError(String errorText) {
        // Runs on the thread that called execute, not posted to the UI thread, and uses code -1000
        // with the CORE_NET_ENV text.
        channelLogin.onOneSDKChannelLoginFailed(-1000, errorText);
    }

    @Override
    public RequestCommon buildRequest() {

        RequestLogin request = new RequestLogin();
        request.setChannelToken(loginParams.getChannelToken());
        request.setChannelUid(loginParams.getChannelUid());

        // 获取登录附加参数
        HashMap<String, String> map = loginParams.getExtraParams();
        // getExtraParams may return null, in which case a new map holds the added entries.
        if (map == null) {
            map = new HashMap<String, String>(2);
        }
        map.put("mainChannelId", String.valueOf(OneSDKCoreManager.getInstance().getMainChannelId()));
        // The subchannelId key carries the core manager's device id value.
        map.put("subchannelId", String.valueOf(OneSDKCoreManager.getInstance().getDeviceId()));
        map.put("channelVersion", String.valueOf(OneSDKCoreManager.getInstance().getChannelVersion()));
        String userIp = LocalIpProvider.getLocalIp();
        // userIp is only sent when LocalIpProvider returns a non-empty value.
        if (!TextUtils.isEmpty(userIp)) {
            map.put("userIp", userIp);
        }
        request.setExtraJson(map);
        request.setVersion(OneSDKCoreManager.getInstance().getLoginSchemeVersion());

        return request;
    }
}
