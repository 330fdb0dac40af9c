package com.dorrevik.antiaddiction.state;

import android.app.Activity;

import com.dorrevik.antiaddiction.CheckPayCallback;
import com.dorrevik.antiaddiction.data.OnlineTimeResultTO;
import com.dorrevik.antiaddiction.data.PreChargeTO;
import com.dorrevik.antiaddiction.data.RemainForbidOnLineTimeResultTO;

/**
 * 表示用户身份，状态模式
 */
interface IdentityState {

	/**
	 * 是否要打开线上时间统计Timer
	 */
	boolean shouldStartOnlineLog();

    /**
     * 获取状态id
     */
    int getStatus();

    /**
     * 在未知的用户身份下是否允许打开Activity
     */
    void checkLogin(Activity activity);

    /**
     * 让孩纸们无法联线上
     */
    void forbidOnline(Activity activity, RemainForbidOnLineTimeResultTO result);

    /**
     * 在登录后检查上网时间
     */
    void checkOnlineTimeResult(Activity activity, OnlineTimeResultTO onlineTimeResultTO);

    /**
     * 在支付前检查是否允许支付
     *
     * @param activity 活动
     * @param money 支付金额，单位：人民币元
     * @param checkPayCallback 支付检查回调
     */
    public void checkPay(Activity activity, float money, CheckPayCallback checkPayCallback);

    /**
     * 出现可支付的项，且要支付的金额超过共享的最大值
     */
    void onPayDisallowed(Activity activity, float money, PreChargeTO response, CheckPayCallback checkPayCallback);
}
