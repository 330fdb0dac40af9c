/*
 * Decides how login checks, online-time limits and payment pre-checks end for the identity state
 * whose getStatus is 0. Most paths read the InitTO held by the shared businessContext and branch
 * on its BusinessConfigTO settings. They then either call a login or pay callback directly, or
 * first show a RealNameFragment or CommonTipsFragment whose listener makes that call.
 * handleTouristLoginLimit serves both login and in-session limits. Its isLogin flag picks the
 * failure codes and what a successful real-name submission does next. A submission passes its
 * identity status to businessContext.setState, so later calls can reach a different state object.
 */
package com.dorrevik.antiaddiction.state;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.dorrevik.antiaddiction.CheckPayCallback;
import com.dorrevik.antiaddiction.data.BusinessConfigTO;
import com.dorrevik.antiaddiction.data.InitTO;
import com.dorrevik.antiaddiction.data.OnlineTimeResultTO;
import com.dorrevik.antiaddiction.data.PreChargeTO;
import com.dorrevik.antiaddiction.data.RemainForbidOnLineTimeResultTO;
import com.dorrevik.antiaddiction.data.SubmitRealNameTO;
import com.dorrevik.antiaddiction.ui.AbstractTipsFragment;
import com.dorrevik.antiaddiction.ui.CommonTipsFragment;
import com.dorrevik.antiaddiction.ui.RealNameFragment;
import com.dorrevik.antiaddiction.util.Resource;

class TouristState extends AbstractIdentityState {

    public TouristState(BusinessContext businessContext) {
        super(businessContext);
    }

    @Override
    protected void doOnlineTimeLimit(Activity activity, OnlineTimeResultTO onlineTimeResultTO) {
        // Online logging is stopped before any dialog is shown, so time does not accrue while the
        // player is blocked.
        Log.d("aaSdk", "上报时长，游客受限，停止计时");
        StatUtil.stopOnlineLog();
        final InitTO initTO = businessContext.getInitTO();
        BusinessConfigTO businessConfigTO = initTO.getBusinessConfig();
        // Any positive realNameStatus offers the real-name path with isLogin false, so its
        // failures report 203 or 204 rather than the login codes 201 or 202.
        if (businessConfigTO.getRealNameStatus() > 0) {
            handleTouristLoginLimit(activity, initTO, false);
        } else {
            callbackLoginFailure(203, onlineTimeResultTO.getTip());
        }
    }

    @Override
    protected void doCheckLogin(Activity activity) {
        InitTO initTO = businessContext.getInitTO();
        OnlineTimeResultTO onlineTimeResultTO = initTO.getOnlineTimeResult();
        // A missing online-time result counts as success and goes straight to businessContext with
        // true and null, bypassing this state's own callbackLoginSuccess helpers.
        if (onlineTimeResultTO == null) {
            businessContext.callbackLoginSuccess(true, null);
            return;
        }
        if (onlineTimeResultTO.getVerify() == 1) {
            handleOnlineTimeVerified(activity, initTO);
        } else {
            handleOnlineTimeNotVerified(activity, initTO);
        }
    }

    private void handleOnlineTimeVerified(Activity activity, InitTO initTO) {
        final RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO = getRemainForbidOnLineTimeResultTO(
                initTO);
        BusinessConfigTO businessConfigTO = initTO.getBusinessConfig();
        // realNameStatus 0 logs in at once, and 1 forces the real-name limit. Any other value only
        // shows the remaining-time dialog when enableTouristOnlineTip is 1. For example, status 2
        // with tip flag 1 reaches showTouristRemainingTime, and status 2 with tip flag 0 logs in
        // directly.
        if (businessConfigTO.getRealNameStatus() == 0) {
            callbackLoginSuccess(remainForbidOnLineTimeResultTO);
        } else if (businessConfigTO.getRealNameStatus() == 1) {
            handleTouristLoginLimit(activity, initTO, true);
        } else {
            if (businessConfigTO.getEnableTouristOnlineTip() == 1) {
                showTouristRemainingTime(activity, initTO);
            } else {
                callbackLoginSuccess(remainForbidOnLineTimeResultTO);
            }
        }
    }

    private void handleOnlineTimeNotVerified(Activity activity, InitTO initTO) {
        BusinessConfigTO businessConfigTO = initTO.getBusinessConfig();
        // Without a verified online-time result, status 0 fails with 201, and every nonzero status
        // goes through handleTouristLoginLimit as a login.
        if (businessConfigTO.getRealNameStatus() == 0) {
            callbackLoginFailure(201, "login limit");
        } else if (businessConfigTO.getRealNameStatus() == 1) {
            handleTouristLoginLimit(activity, initTO, true);
        } else {
            handleTouristLoginLimit(activity, initTO, true);
        }
    }

    /**
     * isLogin selects 201/202 failure codes for login and 203/204 for an in-session limit. On a
     * successful submission it chooses between finishing login and resuming logging plus
     * restriction in place.
     */
    private void handleTouristLoginLimit(final Activity activity, InitTO initTO, final boolean isLogin) {
        final BusinessConfigTO businessConfigTO = initTO.getBusinessConfig();
        // touristLimitHandle 1 opens the real-name form directly; every other value shows a tips
        // dialog whose listener only reports failure.
        if (businessConfigTO.getTouristLimitHandle() == 1) {
            String tips = businessConfigTO.getTouristLimitTip();
            // TextUtils.isEmpty treats null and "" alike, so either falls back to the built-in tip
            // text.
            if (TextUtils.isEmpty(tips)) {
                tips = "demo亲爱的玩家，根据国家相关法规规定，游客帐号游戏体验时长15天内累计不能超过1小时，并且不可在游戏内进行充值。请完成实名登记，拥有完整游戏体验。";
            }
            RealNameFragment.show(activity, tips,
                    new RealNameFragment.RealNameResultCallback() {
                        @Override
                        public void onRealNameResult(int result, SubmitRealNameTO submitRealNameTO) {
                            // Result 202 reports a verification failure, and any other non-200
                            // result reports a cancelled submission; both use the same code for a
                            // given isLogin.
                            if (result == 202) {
                                callbackLoginFailure(isLogin ? 201 : 203,
                                        "实名信息验证失败");
                            } else if (result != 200) {
                                callbackLoginFailure(isLogin ? 201 : 203,
                                        "取消提交实名信息");
                            } else {
                                // A 200 result with no submission object completes login with null
                                // data only when isLogin is true; otherwise nothing is called from
                                // here.
                                if (submitRealNameTO == null) {
                                    if (isLogin) {
                                        callbackLoginSuccess(null);
                                    }
                                } else {
                                    // The new identity status is applied before verify is checked,
                                    // so a submission with verify other than 1 still changes the
                                    // context's state.
                                    businessContext.setState(submitRealNameTO.getIdentityStatus());
                                    if (submitRealNameTO.getVerify() != 1) {
                                        callbackLoginFailure(
                                                isLogin ? 201 : 203,
                                                submitRealNameTO.getTip());
                                    } else {
                                        if (isLogin) {
                                            callbackLoginSuccess(submitRealNameTO.getRemainForbidOnLineTimeResultTO(),
                                                    true);
                                        } else {
                                            // getCurrentState is read after setState, so the newly
                                            // set state's shouldStartOnlineLog decides whether
                                            // logging restarts.
                                            if (businessContext.getCurrentState().shouldStartOnlineLog()) {
                                                Log.d("aaSdk", "sdk提交实名后，"
                                                        + businessContext.getCurrentState().getStatus() + ", 重新开启计时");
                                                StatUtil.startOnlineLog(activity);
                                            }
                                            businessContext.tryStartRestrictOnline(submitRealNameTO
                                                    .getRemainForbidOnLineTimeResultTO());
                                        }
                                    }
                                }
                            }
                        }
                    });
        } else {
            String tips = businessConfigTO.getTouristLimitTip();
            if (TextUtils.isEmpty(tips)) {
                tips = "demo亲爱的玩家，根据国家相关法规规定，游客帐号游戏体验时长15天内累计不能超过1小时，并且不可在游戏内进行充值。请完成实名登记，拥有完整游戏体验。";
            }
            // The confirm label stays empty unless touristLimitHandle is 3.
            String confirm = "";
            if (businessConfigTO.getTouristLimitHandle() == 3) {
                confirm = "前往实名";
            }
            // type is 0 for login and 2 in-session and is passed through to
            // CommonTipsFragment.show.
            int type = 0;
            if (!isLogin) {
                type = 2;
            }
            CommonTipsFragment.show(activity, "实名认证", tips,
                    "退出游戏",
                    confirm, "", type,
                    new AbstractTipsFragment.OnCompleteListener() {
                        @Override
                        public void onComplete(int result) {
                            // Every outcome is a failure: result -1 or handle 2 gives 201/203,
                            // anything else gives 202/204. For example, handle 3 in-session with
                            // result 1 gives 204. The message is the raw configured tip, not the
                            // fallback text.
                            if (result == -1) {
                                callbackLoginFailure(isLogin ? 201 : 203,
                                        businessConfigTO.getTouristLimitTip());
                            } else {
                                if (businessConfigTO.getTouristLimitHandle() == 2) {
                                    callbackLoginFailure(isLogin ? 201 : 203,
                                            businessConfigTO.getTouristLimitTip());
                                } else {
                                    callbackLoginFailure(isLogin ? 202 : 204,
                                            businessConfigTO.getTouristLimitTip());
                                }
                            }
                        }
                    });
        }
    }

    private void showTouristRemainingTime(final Activity activity, final InitTO initTO) {
        final BusinessConfigTO businessConfigTO = initTO.getBusinessConfig();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String tips = "剩余体验时长：";
        // getOnlineTimeResult is non-null here because doCheckLogin returns early on null before
        // any path reaches this method.
        String time = initTO.getOnlineTimeResult().getRemainOnLineTimeMinutes() + "分钟";
        ssb.append(tips);
        ssb.append(time);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                getResourcesCompat(activity).getColor(Resource
                        .color.daa_tips_content));
        // The label is seven characters, so with 45 minutes the text is eleven long. The label
        // colour covers 0 to 7 and the orange span covers 7 to 11.
        ssb.setSpan(colorSpan, 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorSpan = new ForegroundColorSpan(getResourcesCompat(activity).getColor(Resource.color.daa_orange));
        ssb.setSpan(colorSpan, tips.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final int touristLimitHandle = businessConfigTO.getTouristLimitHandle();
        // The "go to real-name" first button label is blanked when touristLimitHandle is 2.
        String cancelStr = "前往实名";
        if (touristLimitHandle == 2) {
            cancelStr = "";
        }
        // The remaining-time data is taken before the dialog so the listener can pass it on.
        final RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO = getRemainForbidOnLineTimeResultTO(
                initTO);
        CommonTipsFragment.show(activity, "提示", businessConfigTO.getTouristLimitTip(),
                cancelStr, "继续体验", ssb,
                new AbstractTipsFragment.OnCompleteListener() {
                    @Override
                    public void onComplete(int result) {
                        // Result 1 logs in. Otherwise handle 1 reopens the real-name limit as a
                        // login, handle 2 also logs in, and handle 3 fails with 202. Any other
                        // handle value makes no callback.
                        if (result == 1) {
                            callbackLoginSuccess(remainForbidOnLineTimeResultTO, true);
                        } else {
                            if (touristLimitHandle == 1) {
                                handleTouristLoginLimit(activity, initTO, true);
                            } else if (touristLimitHandle == 2) {
                                callbackLoginSuccess(remainForbidOnLineTimeResultTO, true);
                            } else if (touristLimitHandle == 3) {
                                callbackLoginFailure(202, businessConfigTO.getTouristLimitTip());
                            }
                        }
                    }
                });
    }


    @Override
    protected boolean doPreCheckPay(Activity activity, float amount,
                                    CheckPayCallback checkPayCallback) {
        InitTO initTO = businessContext.getInitTO();
        BusinessConfigTO businessConfigTO = initTO.getBusinessConfig();
        // Returns true only when enableGlobalTouristCharge is 0; otherwise the caller's disallowed
        // path applies.
        return businessConfigTO.getEnableGlobalTouristCharge() == 0;
    }

    @Override
    public void onPayDisallowed(Activity activity, float amount, PreChargeTO preChargeTO,
                                CheckPayCallback checkPayCallback) {
        handleTouristPayLimit(activity, preChargeTO, checkPayCallback);
    }

    @Override
    public void forbidOnline(Activity activity, RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO) {
        Log.d("aaSdk", "forbidOnline 游客受限，停止计时");
        StatUtil.stopOnlineLog();
        final InitTO initTO = businessContext.getInitTO();
        BusinessConfigTO businessConfigTO = initTO.getBusinessConfig();
        // Same branching as doOnlineTimeLimit, but the failure tip comes from the restriction
        // result passed in.
        if (businessConfigTO.getRealNameStatus() > 0) {
            handleTouristLoginLimit(activity, initTO, false);
        } else {
            callbackLoginFailure(203,
                    remainForbidOnLineTimeResultTO.getTip());
        }
    }

    private void handleTouristPayLimit(Activity activity, final PreChargeTO preChargeTO,
                                       final CheckPayCallback callback) {
        final InitTO initTO = businessContext.getInitTO();
        final BusinessConfigTO businessConfigTO = initTO.getBusinessConfig();
        if (businessConfigTO.getTouristLimitHandle() == 1) {
            String tips = businessConfigTO.getTouristLimitTip();
            if (TextUtils.isEmpty(tips)) {
                tips = "demo亲爱的玩家，根据国家相关法规规定，游客帐号游戏体验时长15天内累计不能超过1小时，并且不可在游戏内进行充值。请完成实名登记，拥有完整游戏体验。";
            }
            RealNameFragment.show(activity, tips, new RealNameFragment.RealNameResultCallback() {
                @Override
                public void onRealNameResult(int result, SubmitRealNameTO submitRealNameTO) {
                    // Any non-200 result, or a 200 with no submission object, reports 301 with the
                    // raw configured tip.
                    if (result != 200) {
                        callback.callback(301,
                                businessConfigTO.getTouristLimitTip());
                    } else {
                        if (submitRealNameTO == null) {
                            callback.callback(301,
                                    businessConfigTO.getTouristLimitTip());
                        } else {
                            // Restriction starts before setState here, the reverse of the login
                            // path's order. Only identity status 2 reports payment success.
                            businessContext.tryStartRestrictOnline(submitRealNameTO.getRemainForbidOnLineTimeResultTO());
                            businessContext.setState(submitRealNameTO.getIdentityStatus());
                            if (submitRealNameTO.getIdentityStatus() == 2) {
                                callback.callback(200, "success");
                            } else {
                                callback.callback(301, "please try again");
                            }
                        }
                    }
                }
            });
        } else {
            String tips = businessConfigTO.getTouristLimitTip();
            if (TextUtils.isEmpty(tips)) {
                tips = "demo亲爱的玩家，根据国家相关法规规定，游客帐号游戏体验时长15天内累计不能超过1小时，并且不可在游戏内进行充值。请完成实名登记，拥有完整游戏体验。";
            }
            String confirm = "";
            if (businessConfigTO.getTouristLimitHandle() == 3) {
                confirm = "前往实名";
            }
            CommonTipsFragment.show(activity, "实名认证", tips,
                    "取消支付",
                    confirm, new AbstractTipsFragment.OnCompleteListener() {
                        @Override
                        public void onComplete(int result) {
                            // Result -1 reports 301. Otherwise handle 3 reports 302 and other
                            // handles 301, all with the pre-charge tip.
                            if (result == -1) {
                                callback.callback(301, preChargeTO.getTip());
                            } else {
                                if (businessConfigTO.getTouristLimitHandle() == 3) {
                                    callback.callback(302, preChargeTO.getTip());
                                } else {
                                    callback.callback(301, preChargeTO.getTip());
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public int getStatus() {
        // 0 identifies this state and is the value logged by getStatus after a real-name switch.
        return 0;
    }

    @Override
    protected boolean shouldStartOnlineLog(BusinessConfigTO businessConfig) {
        // Online logging runs for this state only when enableGlobalTouristOnline is 1.
        return businessConfig.getEnableGlobalTouristOnline() == 1;
    }
}
