/*
 * Keeps one shared set of user-facing message texts in public fields that setLocaleMode fills; the
 * private constructor calls it with MAINLAND, so every text is set before getInstance can return
 * the instance.
 */
package com.brimemex.onesdk.onesdkcore.locale;

/**
 * Texts the SDK shows to the user, in the language of the channel's locale mode.
 */
public final class OneSDKLocalConfig {

    public enum LocaleMode {
        MAINLAND
    }

    /**
     * Built eagerly during class initialisation, so getInstance needs no lock and never returns
     * null.
     */
    private static final OneSDKLocalConfig INSTANCE = new OneSDKLocalConfig();

    public String CORE_NO_INIT;
    public String CORE_NO_LOGIN;
    public String CORE_PAY_ERROR;
    public String CORE_LOGIN;
    public String CORE_NET_ENV;
    public String CORE_CHECK;
    public String CORE_NET_REQUEST;
    public String CORE_MINOR_PAY_TIP;
    public String CORE_RELOGIN_TIP;
    public String CORE_CONFIRM;
    public String CORE_CANCEL;

    private OneSDKLocalConfig() {
        setLocaleMode(LocaleMode.MAINLAND);
    }

    public static OneSDKLocalConfig getInstance() {
        return INSTANCE;
    }

    public void setLocaleMode(LocaleMode mode) {
        // A null mode throws NullPointerException at the switch; default shares the MAINLAND
        // branch, so every field is always filled.
        switch (mode) {
            case MAINLAND:
            default:
                CORE_NO_INIT = "SDK尚未初始化完成，请稍后再试";
                CORE_NO_LOGIN = "请先登录";
                CORE_PAY_ERROR = "支付失败，请稍后再试";
                CORE_LOGIN = "登录失败，请稍后再试";
                CORE_NET_ENV = "网络不可用，请检查网络设置";
                CORE_CHECK = "正在验证账号…";
                CORE_NET_REQUEST = "正在请求…";
                CORE_MINOR_PAY_TIP = "您是未成年人，充值需在监护人同意下进行。是否继续支付？";
                CORE_RELOGIN_TIP = "该账号正在注销中，是否撤销注销并继续登录？";
                CORE_CONFIRM = "确定";
                CORE_CANCEL = "取消";
                break;
        }
    }
}
