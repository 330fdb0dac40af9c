/*
 * Applies per-identity anti-addiction rules. The public entry points for login, payment and
 * online-time checks are final here. Each one first runs validateState and then hands the
 * identity-specific work to an abstract hook that a subclass fills in. All states share one
 * BusinessContext, which holds the server's InitTO and the current state. A payment that the local
 * hook does not approve goes to the server pre-charge check, whose answer can switch the context
 * to another state that then handles the refusal.
 */
package com.dorrevik.antiaddiction.state;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dorrevik.antiaddiction.AntiAddictionSdk;
import com.dorrevik.antiaddiction.CheckPayCallback;
import com.dorrevik.antiaddiction.data.BaseTO;
import com.dorrevik.antiaddiction.data.BusinessConfigTO;
import com.dorrevik.antiaddiction.data.InitTO;
import com.dorrevik.antiaddiction.data.OnlineTimeResultTO;
import com.dorrevik.antiaddiction.data.PreChargeTO;
import com.dorrevik.antiaddiction.data.RemainForbidOnLineTimeResultTO;
import com.dorrevik.antiaddiction.net.ApiEntity;
import com.dorrevik.antiaddiction.net.ApiHelper;
import com.dorrevik.antiaddiction.net.GsonHttpCallback;
import com.dorrevik.antiaddiction.util.HttpHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

abstract class AbstractIdentityState implements IdentityState {

  /**
   * Shared with every other state of the same context, and used to read the server login data,
   * switch state and deliver login callbacks.
   */
  protected BusinessContext businessContext;

  public AbstractIdentityState(BusinessContext businessContext) {
    this.businessContext = businessContext;
  }

  @Override
  public final void checkLogin(Activity activity) {
    validateState();
    doCheckLogin(activity);
  }

  @Override
  public final void checkPay(Activity activity, final float number,
      final CheckPayCallback checkPayCallback) {
    validateState();
    // A true result answers 200 at once with no network call, while false falls through to the
    // server pre-charge request.
    boolean allowed = doPreCheckPay(activity, number, checkPayCallback);
    if (allowed) {
      checkPayCallback.callback(200, "success");
      return;
    }
    requestCheckPay(activity, number, checkPayCallback);

  }

  @Override
  public final void checkOnlineTimeResult(Activity activity, OnlineTimeResultTO onlineTimeResultTO) {
    validateState();
    // Verify 1 means the server sets no limit, so the subclass hook is skipped.
    if (onlineTimeResultTO.getVerify() == 1) {
      // 没有限制，不需要提醒
      return;
    }
    doOnlineTimeLimit(activity, onlineTimeResultTO);
  }

  @Override
  public final boolean shouldStartOnlineLog() {
    // Timing defaults to on when the login data or business config is missing, and is forced on
    // when user action reporting is 1; only otherwise does the subclass decide.
    InitTO initTO = businessContext.getInitTO();
    if (initTO == null) {
      // initTO为空，未调用checkLogin！默认计时
      return true;
    }
    BusinessConfigTO businessConfigTO = initTO.getBusinessConfig();
    if (businessConfigTO == null) {
      return true;
    }
    if (businessConfigTO.getEnableUserActionReport() == 1) {
      return true;
    }
    return this.shouldStartOnlineLog(businessConfigTO);
  }

  protected final void validateState() {
    InitTO initTO = businessContext.getInitTO();
    // Before any login data exists there is nothing to compare, so no check runs.
    if (initTO == null) {
      // initTO为空，未调用checkLogin
      return;
    }
    // A mismatch only logs an error with a stack trace and the call carries on.
    if (initTO.getIdentityStatus() != this.getStatus()) {
      Log.e("AbsIdentityState", "illegal state! identityStatus should be " + this.getStatus()
          + ", but actually is " + initTO.getIdentityStatus());
      new Throwable().printStackTrace();
    }
  }

  protected final void requestCheckPay(final Activity activity, final float number,
      final CheckPayCallback callback) {
    Type type = new TypeToken<BaseTO<PreChargeTO>>() {
                        }.getType();
    // The amount is sent as its float text, so 6.0f becomes "6.0".
    ApiEntity apiEntity = ApiHelper.getPreChargeUrl(activity, number + "");
    HttpHelper.getInstance().submit(apiEntity.url, ApiHelper.getHeaders(),
        apiEntity.getEncryptParams(), new GsonHttpCallback<BaseTO<PreChargeTO>>(type) {

          @Override
          public void onFailure(int errCode, String msg) {
            // 网络错误不拦截
            callback.callback(199, "network error");
          }

          @Override
          public void onSuccess(BaseTO<PreChargeTO> response) {
            if (response == null || response.getCode() != 200 || response.getData() == null) {
              // 默认不拦截
              callback.callback(199, "response error");
              return;
            }
            PreChargeTO preChargeTO = response.getData();
            // Verify 1 means the server allows the payment.
            if (preChargeTO.getVerify() == 1) {
              callback.callback(200, "success");
              return;
            }
            // 切换状态
            businessContext.setState(preChargeTO.getIdentityStatus());
            // The refusal is handled by the state the server names, not by this instance, so an
            // adult state can hand off to the underage state's onPayDisallowed; setState has also
            // written the status into InitTO, so that state's validateState passes.
            businessContext.getCurrentState().onPayDisallowed(activity, number, preChargeTO,
                callback);
          }
        });
  }

  protected final RemainForbidOnLineTimeResultTO getRemainForbidOnLineTimeResultTO(
      InitTO initTO) {
    // Returns null when the login data has no online-time result.
    if (initTO.getOnlineTimeResult() == null) {
      return null;
    }
    RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO =
            initTO.getOnlineTimeResult().getRemainForbidOnLineTimeResultTO();
    if (remainForbidOnLineTimeResultTO != null) {
      // Stamps the local receive time on the object held inside InitTO, so that
      // BusinessContext.callbackLoginSuccess can later tell whether the remaining seconds have
      // already run out.
      remainForbidOnLineTimeResultTO.setLocalTimestamp(System.currentTimeMillis());
    }
    return remainForbidOnLineTimeResultTO;
  }

  protected final void callbackLoginFailure(int code, String msg) {
    businessContext.callbackLoginFailure(code, msg);
  }

  protected final void callbackLoginSuccess(
          RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO) {
    // The timing flag is worked out at callback time from shouldStartOnlineLog, so it reflects the
    // current InitTO config.
    businessContext.callbackLoginSuccess(shouldStartOnlineLog(), remainForbidOnLineTimeResultTO);
  }

  /**
   * Passing true for refreshForbidOnline makes the context fetch the remaining forbid time from
   * the server again, even when the cached one has not expired.
   */
  protected final void callbackLoginSuccess(RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO, boolean refreshForbidOnline) {
    businessContext.callbackLoginSuccess(shouldStartOnlineLog(), remainForbidOnLineTimeResultTO, refreshForbidOnline);
  }

  /**
   * 根据本地业务逻辑返回是否允许支付。
   *
   * @param activity activity
   * @param number 支付金额
   * @param callback 如果本地逻辑直接禁止将直接回调接口
   * @return 是否允许
   */
  protected abstract boolean doPreCheckPay(Activity activity, float number,
      CheckPayCallback callback);

  /**
   * 登入过程中时长统计。
   * 登入接口成功后执行。
   * 
   * @param activity activity
   */
  protected abstract void doCheckLogin(Activity activity);

  /**
   * 时长同步成功接口中，调用校验逻辑后，需要完成的事项。根据实际情况，有可能要开启时长统计，限制游戏等.
   * 
   * @param activity activity
   * @param onlineTimeResultTO 同步时长接口返回的数据
   */
  protected abstract void doOnlineTimeLimit(Activity activity,
      OnlineTimeResultTO onlineTimeResultTO);

  /**
   * 判断当前状态是否需要开启计时.
   * 
   * @return 是否需要开启计时
   */
  protected abstract boolean shouldStartOnlineLog(BusinessConfigTO businessConfigTO);

  protected final Resources getResourcesCompat(Context context) {
    Resources resources;
    // Resources come from the plugin context when the SDK has one, otherwise from the given
    // context.
    if (AntiAddictionSdk.getPluginContext() != null) {
      resources = AntiAddictionSdk.getPluginContext().getResources();
    } else {
      resources = context.getResources();
    }
    return resources;
  }
}
