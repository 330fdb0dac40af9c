/*
 * Identity state for status 2: it sets no time limits, approves every payment locally, and on
 * login reports success along with any remaining forbid time from the login data.
 */
package com.dorrevik.antiaddiction.state;

import android.app.Activity;

import com.dorrevik.antiaddiction.CheckPayCallback;
import com.dorrevik.antiaddiction.data.BusinessConfigTO;
import com.dorrevik.antiaddiction.data.OnlineTimeResultTO;
import com.dorrevik.antiaddiction.data.PreChargeTO;
import com.dorrevik.antiaddiction.data.RemainForbidOnLineTimeResultTO;

class AdultState extends AbstractIdentityState {

  public AdultState(BusinessContext businessContext) {
    super(businessContext);
  }

  @Override
  public int getStatus() {
    return 2;
  }

  @Override
  protected boolean doPreCheckPay(Activity activity, float number, CheckPayCallback callback) {
    // Always true, so checkPay answers 200 without asking the server.
    return true;
  }

  @Override
  protected void doCheckLogin(Activity activity) {
    RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO =
            getRemainForbidOnLineTimeResultTO(businessContext.getInitTO());
    callbackLoginSuccess(remainForbidOnLineTimeResultTO);
  }

  @Override
  protected void doOnlineTimeLimit(Activity activity, OnlineTimeResultTO onlineTimeResultTO) {
    // 成年人没有任何时间限制，因此无任何处理
  }

  @Override
  protected boolean shouldStartOnlineLog(BusinessConfigTO businessConfigTO) {
    return true;
  }

  @Override
  public void onPayDisallowed(final Activity activity, float number, PreChargeTO preChargeTO,
      CheckPayCallback callback) {
    // Reached only when another state's pre-charge request is refused and the server names status
    // 2; the server's tip is passed on with code 301.
    callback.callback(301, preChargeTO.getTip());
  }

  @Override
  public void forbidOnline(Activity activity,
      RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO) {

  }

}
