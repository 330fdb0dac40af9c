/*
 * Handles the same login, online-limit and payment hooks for the state whose getStatus is 1, with
 * no real-name flow. Each blocking path shows a CommonTipsFragment and reports failure from its
 * listener whatever result it receives. Login branches on the stored online-time result's verify
 * flag. When enableUnderageOnlineTip is 1, success waits until the remaining-time dialog
 * completes.
 */
package com.dorrevik.antiaddiction.state;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.dorrevik.antiaddiction.CheckPayCallback;
import com.dorrevik.antiaddiction.data.BusinessConfigTO;
import com.dorrevik.antiaddiction.data.GlobalRuleConfigTO;
import com.dorrevik.antiaddiction.data.InitTO;
import com.dorrevik.antiaddiction.data.OnlineTimeResultTO;
import com.dorrevik.antiaddiction.data.PreChargeTO;
import com.dorrevik.antiaddiction.data.RemainForbidOnLineTimeResultTO;
import com.dorrevik.antiaddiction.ui.AbstractTipsFragment;
import com.dorrevik.antiaddiction.ui.CommonTipsFragment;
import com.dorrevik.antiaddiction.util.Resource;

class UnderageState extends AbstractIdentityState {

    public UnderageState(BusinessContext businessContext) {
        super(businessContext);
    }

    @Override
    protected void doOnlineTimeLimit(Activity activity,
                                     final OnlineTimeResultTO onlineTimeResultTO) {
        Log.d("aaSdk", "上报时长，未成年人受限，停止计时");
        // Logging stops before the dialog opens, and the listener ignores its result and always
        // reports 203.
        StatUtil.stopOnlineLog();
        CommonTipsFragment.show(activity, "提示", onlineTimeResultTO.getTip(),
                "", "确定", "",
                1,
                new AbstractTipsFragment.OnCompleteListener() {
                    @Override
                    public void onComplete(int result) {
                        callbackLoginFailure(203, onlineTimeResultTO.getTip());
                    }
                });
    }

    @Override
    protected void doCheckLogin(Activity activity) {
        final InitTO initTO = businessContext.getInitTO();
        OnlineTimeResultTO onlineTimeResultTO = initTO.getOnlineTimeResult();
        if (onlineTimeResultTO == null) {
            // Unlike the tourist path, a missing online-time result goes through this state's
            // callbackLoginSuccess helper.
            callbackLoginSuccess(null);
            return;
        }
        if (onlineTimeResultTO.getVerify() == 1) {
            handleOnlineTimeVerified(activity, initTO);
        } else {
            handleOnlineTimeNotVerified(activity, initTO);
        }
    }

    private void handleOnlineTimeVerified(Activity activity, final InitTO initTO) {
        final RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO = getRemainForbidOnLineTimeResultTO(
                initTO);
        BusinessConfigTO businessConfigTO = initTO.getBusinessConfig();
        // Any value other than 1 skips the dialog and logs in immediately.
        if (businessConfigTO.getEnableUnderageOnlineTip() != 1) {
            callbackLoginSuccess(remainForbidOnLineTimeResultTO);
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String tips = "今日剩余游戏时长：";
        String time = initTO.getOnlineTimeResult().getRemainOnLineTimeMinutes() + "分钟";
        ssb.append(tips);
        ssb.append(time);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                getResourcesCompat(activity)
                        .getColor(Resource.color.daa_tips_content));
        // The label is nine characters; with 30 minutes the text is thirteen long, so the label
        // colour spans 0 to 9 and orange spans 9 to 13.
        ssb.setSpan(colorSpan, 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorSpan = new ForegroundColorSpan(getResourcesCompat(activity)
                .getColor(Resource.color.daa_orange));
        ssb.setSpan(colorSpan, tips.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        GlobalRuleConfigTO globalRuleConfigTO = initTO.getGlobalRuleConfigTO();
        // Without a global rule config, the dialog body is empty and the remaining-time line is
        // the only text shown.
        String underageLimitTip = "";
        if (globalRuleConfigTO != null) {
            underageLimitTip = globalRuleConfigTO.getUnderageLimitTip();
        }
        CommonTipsFragment.show(activity, "提示", underageLimitTip,
                "", "好的", ssb,
                new AbstractTipsFragment.OnCompleteListener() {
                    @Override
                    public void onComplete(int result) {
                        // Login succeeds whatever button result arrives.
                        callbackLoginSuccess(remainForbidOnLineTimeResultTO, true);
                    }
                });
    }

    private void handleOnlineTimeNotVerified(Activity activity, final InitTO initTO) {
        initTO.getBusinessConfig();
        CommonTipsFragment.show(activity, "提示", initTO.getOnlineTimeResult().getTip(),
                "", "确定", "",
                1,
                new AbstractTipsFragment.OnCompleteListener() {
                    @Override
                    public void onComplete(int result) {
                        // The tip is read again from initTO when the dialog completes, and the
                        // result is always 203.
                        callbackLoginFailure(203, initTO.getOnlineTimeResult()
                                .getTip());
                    }
                });
    }

    @Override
    protected boolean doPreCheckPay(Activity activity, float amount,
                                    CheckPayCallback checkPayCallback) {
        InitTO initTO = businessContext.getInitTO();
        BusinessConfigTO businessConfigTO = initTO.getBusinessConfig();
        // Returns true only when enableGlobalUnderageCharge is 0.
        return businessConfigTO.getEnableGlobalUnderageCharge() == 0;
    }

    @Override
    public void onPayDisallowed(Activity activity, float amount, final PreChargeTO preChargeTO,
                                final CheckPayCallback checkPayCallback) {
        CommonTipsFragment.show(activity, "提示", preChargeTO.getTip(), "",
                "确定", new AbstractTipsFragment.OnCompleteListener() {
                    @Override
                    public void onComplete(int result) {
                        // The result is ignored, so a refused payment always reports 301 with the
                        // pre-charge tip.
                        checkPayCallback.callback(301,
                                preChargeTO.getTip());
                    }
                });
    }

    @Override
    public void forbidOnline(Activity activity, final RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO) {
        Log.d("aaSdk", "forbidOnline 未成年人受限，停止计时");
        StatUtil.stopOnlineLog();
        CommonTipsFragment.show(activity, "提示", remainForbidOnLineTimeResultTO.getTip(),
                "", "确定", "",
                1,
                new AbstractTipsFragment.OnCompleteListener() {
                    @Override
                    public void onComplete(int result) {
                        // Reports 203 with the restriction result's tip after the dialog
                        // completes, regardless of result.
                        callbackLoginFailure(203, remainForbidOnLineTimeResultTO.getTip());
                    }
                });
    }

    @Override
    public int getStatus() {
        // 1 identifies this state, distinct from the tourist state's 0.
        return 1;
    }

    @Override
    protected boolean shouldStartOnlineLog(BusinessConfigTO businessConfig) {
        // Online logging runs for this state only when enableGlobalUnderageOnline is 1.
        return businessConfig.getEnableGlobalUnderageOnline() == 1;
    }
}
