/*
 * Holds the single active anti-addiction session: the server login data (InitTO), the current
 * identity state and the logout id, and runs the HTTP calls that change them. checkLogin or
 * cpCommitRealName must succeed before checkPay, uploadOnlineData, forbidOnline, reportPay or
 * logout do any work, because each one first checks that InitTO is set. Each server response that
 * carries an identity status goes to setState, which picks the matching state, and that state then
 * decides on limits. The login callback is wrapped so that a finished login also sets the upload
 * interval and may report a login action, whose answer supplies the logout id.
 */
package com.dorrevik.antiaddiction.state;

import android.app.Activity;
import android.util.Log;

import com.dorrevik.antiaddiction.CheckLoginCallback;
import com.dorrevik.antiaddiction.CheckPayCallback;
import com.dorrevik.antiaddiction.CommitCallback;
import com.dorrevik.antiaddiction.RealNameInfo;
import com.dorrevik.antiaddiction.data.BaseTO;
import com.dorrevik.antiaddiction.data.BusinessConfigTO;
import com.dorrevik.antiaddiction.data.InitTO;
import com.dorrevik.antiaddiction.data.OnlineTimeResultTO;
import com.dorrevik.antiaddiction.data.PostChargeTO;
import com.dorrevik.antiaddiction.data.RemainForbidOnLineTimeResultTO;
import com.dorrevik.antiaddiction.net.ApiEntity;
import com.dorrevik.antiaddiction.net.ApiHelper;
import com.dorrevik.antiaddiction.net.GsonHttpCallback;
import com.dorrevik.antiaddiction.util.HttpHelper;
import com.dorrevik.antiaddiction.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * BusinessContext. 应用数据信息以及工作上下文维护类
 */
public class BusinessContext {

  private static final String TAG = "businessCtx";

  /**
   * Created on first use by setState and then reused, so each context has at most one object per
   * identity.
   */
  private IdentityState TOURIST_STATE;
  private IdentityState UNDERAGE_STATE;
  private IdentityState ADULT_STATE;

  /**
   * Marked volatile so that a state or login data written inside an HTTP callback is seen by other
   * threads that read it.
   */
  private volatile IdentityState currentState;

  private volatile InitTO initTO;

  /**
   * Set from the login action response and sent with online-time uploads and logout.
   */
  volatile String logoutId;

  private Activity activity;
  private CheckLoginCallback checkLoginCallback;

  private static volatile BusinessContext sInstance;

  private BusinessContext(Activity activity, CheckLoginCallback checkLoginCallback) {
    this.activity = activity;
    // Wrapping here means every login result, success or failure, also runs the interval and
    // user-action logic of the wrapper.
    this.checkLoginCallback = new CheckLoginCallbackWrapperForUserActionReport(checkLoginCallback);
    StatUtil.stopOnlineLog();
    StatUtil.stopOnlineRestrict();
    // Starts as the adult state until the server answers with a real status.
    setState(2);
  }

  public static BusinessContext init(Activity activity, CheckLoginCallback checkLoginCallback) {
    // Each call replaces the shared instance, and getInstance returns the latest one.
    sInstance = new BusinessContext(activity, checkLoginCallback);
    return sInstance;
  }

  public void callbackLoginSuccess(final boolean startOnlineLog,
                                   final RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO, boolean refreshForbidOnline) {
    checkLoginCallback.callback(200, "success");

    if (startOnlineLog) {
      StatUtil.startOnlineLog(activity);
    }

    // 剩余时间是否过期
    boolean timeout = false;
    // Example: data stamped 90 s ago with 60 remaining seconds gives 90000 >= 60000, so it counts
    // as expired; Math.abs keeps a backwards clock change from giving a negative duration, and a
    // stamp of 0 or less skips the check.
    if (remainForbidOnLineTimeResultTO != null) {
      long localTimestamp = remainForbidOnLineTimeResultTO.getLocalTimestamp();
      long remainSeconds = remainForbidOnLineTimeResultTO.getSeconds();
      // 如果本地时间戳不大于0，则无法判断是否过期
      if (localTimestamp > 0) {
        long duration = Math.abs(System.currentTimeMillis() - localTimestamp);
        if (duration >= remainSeconds * 1000L) {
          timeout = true;
        }
      }
    }
    boolean pullForbidOnlineTime = refreshForbidOnline || timeout;
    // With no forced refresh and no expiry, the cached forbid time is used directly.
    if(!pullForbidOnlineTime){
      tryStartRestrictOnline(remainForbidOnLineTimeResultTO);
      return;
    }

    Log.e(TAG, "refetch forbidOnlineTime...");
    Type type = new TypeToken<BaseTO<OnlineTimeResultTO>>() {
    }.getType();
    // Uploading "0" minutes adds no time and is used only to fetch the latest remaining time and
    // identity status.
    ApiEntity apiEntity = ApiHelper.getSubmitOnlineTimeUrl(activity, "0", logoutId);
    // 拿取最新剩余时间
    HttpHelper.getInstance().submit(apiEntity.url, ApiHelper.getHeaders(),
            apiEntity.getEncryptParams(), new GsonHttpCallback<BaseTO<OnlineTimeResultTO>>(type) {
              @Override
              public void onFailure(int errCode, String msg) {
                LogUtil.d(TAG, "commit onlineTime failed." + errCode + "," + msg);
                // On failure the older cached forbid time is still applied, so the restriction
                // timer keeps running.
                tryStartRestrictOnline(remainForbidOnLineTimeResultTO);
              }

              @Override
              public void onSuccess(BaseTO<OnlineTimeResultTO> response) {
                if (response == null || response.getCode() != 200 || response.getData() == null) {
                  tryStartRestrictOnline(remainForbidOnLineTimeResultTO);
                  return;
                }
                OnlineTimeResultTO onlineTimeResultTO = response.getData();
                // The state switches before checkOnlineTimeResult, so validateState compares
                // against the status just received.
                setState(onlineTimeResultTO.getIdentityStatus());
                tryStartRestrictOnline(onlineTimeResultTO.getRemainForbidOnLineTimeResultTO());
                currentState.checkOnlineTimeResult(activity, onlineTimeResultTO);
              }
            });
  }

  public void callbackLoginSuccess(final boolean startOnlineLog,
                                   final RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO) {
    callbackLoginSuccess(startOnlineLog, remainForbidOnLineTimeResultTO, false);
  }

  public void callbackLoginFailure(int code, String msg) {
    // Timers stop before the caller hears of the failure.
    StatUtil.stopOnlineLog();
    StatUtil.stopOnlineRestrict();
    checkLoginCallback.callback(code, msg);
  }

  public void tryStartRestrictOnline(RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO) {
    // Null means there is no forbid window, which stops any running restriction timer.
    if (remainForbidOnLineTimeResultTO == null) {
      StatUtil.stopOnlineRestrict();
      return;
    }
    StatUtil.startOnlineRestrict(activity, remainForbidOnLineTimeResultTO);
  }

  public void checkLogin(RealNameInfo realNameInfo) {
    Type type = new TypeToken<BaseTO<InitTO>>() {
    }.getType();
    ApiEntity apiEntity = ApiHelper.getInitApi(activity, realNameInfo);
    HttpHelper.getInstance().submit(apiEntity.url, ApiHelper.getHeaders(),
            apiEntity.getEncryptParams(), new GsonHttpCallback<BaseTO<InitTO>>(type) {
              @Override
              public void onSuccess(BaseTO<InitTO> response) {
                if (response == null) {
                  // 默认不拦截//防沉迷返回错误
                  callbackLoginFailure(199, "empty response");
                  return;
                }
                if (response.getCode() == 200 && response.getData() != null) {
                  // InitTO is assigned before setState so that setState also records the status in
                  // it.
                  initTO = response.getData();
                  setState(initTO.getIdentityStatus());
                  // The new state's checkLogin ends in callbackLoginSuccess or
                  // callbackLoginFailure.
                  currentState.checkLogin(activity);
                } else {
                  // 默认不拦截//防沉迷返回错误
                  callbackLoginFailure(199, "response error");
                }
              }

              @Override
              public void onFailure(int errCode, String msg) {
                // 默认不拦截//防沉迷返回错误
                callbackLoginFailure(199, "network error");
              }
            });
  }

  public void checkPay(Activity activity, final float number, final CheckPayCallback callback) {
    // Answers 199 without consulting any state when there is no login data.
    if (notInit("checkPay")) {
      callback.callback(199, "sdk未初始化、已注销或数据异常");
      return;
    }
    currentState.checkPay(activity, number, callback);
  }

  public void uploadOnlineData(final int minutes) {
    if (notInit("uploadOnlineData")) {
      return;
    }
    Type type = new TypeToken<BaseTO<OnlineTimeResultTO>>() {
    }.getType();
    ApiEntity apiEntity = ApiHelper.getSubmitOnlineTimeUrl(activity, minutes + "", logoutId);
    HttpHelper.getInstance().submit(apiEntity.url, ApiHelper.getHeaders(),
            apiEntity.getEncryptParams(), new GsonHttpCallback<BaseTO<OnlineTimeResultTO>>(type) {
              @Override
              public void onFailure(int errCode, String msg) {
                LogUtil.d(TAG, "commit onlineTime failed." + errCode + "," + msg);
                /*
                 * 直接抛弃此时计时，理由: 1.网络问题 2.数据错误 3.服务器数据错误，如果上报成功服务器就有数据，但是cp异常断网需要重发同步时长
                 */
              }

              @Override
              public void onSuccess(BaseTO<OnlineTimeResultTO> response) {
                if (response == null || response.getCode() != 200 || response.getData() == null) {
                  return;
                }
                // 提交成功清空次数
                StatUtil.saveOnlineTime(activity, 0);

                OnlineTimeResultTO onlineTimeResultTO = response.getData();
                // The order is restriction timer, then state switch, then the state's check, so
                // the check sees the new state.
                tryStartRestrictOnline(onlineTimeResultTO.getRemainForbidOnLineTimeResultTO());

                setState(onlineTimeResultTO.getIdentityStatus());

                currentState.checkOnlineTimeResult(activity, onlineTimeResultTO);

                // 设置新的上报时间间隔
                StatUtil.setUploadInterval(onlineTimeResultTO.getOnLineTimeReportInterval());

                // A needReLogin of 1 reports the login action again, which can replace logoutId.
                if (onlineTimeResultTO.getNeedReLogin() == 1) {
                  reportUserLoginAction();
                }
              }
            });
  }

  public void forbidOnline(RemainForbidOnLineTimeResultTO remainForbidOnLineTimeResultTO) {
    if (notInit("forbidOnline")) {
      return;
    }
    // Nothing happens unless the login data has an online-time result.
    OnlineTimeResultTO onlineTimeResult = initTO.getOnlineTimeResult();
    if (onlineTimeResult == null) {
      LogUtil.d("statUtil", "forbidOnline onlineTimeResult == null");
      return;
    }
    currentState.forbidOnline(activity, remainForbidOnLineTimeResultTO);
  }

  public void setState(int identityStatus) {
    // Mapping: 0 is tourist, 1 is underage and anything else is adult, so status 5 selects the
    // adult state.
    switch (identityStatus) {
      case 0:
        if (TOURIST_STATE == null) {
          TOURIST_STATE = new TouristState(this);
        }
        currentState = TOURIST_STATE;
        break;
      case 1:
        if (UNDERAGE_STATE == null) {
          UNDERAGE_STATE = new UnderageState(this);
        }
        currentState = UNDERAGE_STATE;
        break;
      default:
        if (ADULT_STATE == null) {
          ADULT_STATE = new AdultState(this);
        }
        currentState = ADULT_STATE;
    }
    // Writing the status back keeps validateState from logging a mismatch.
    if (initTO != null) {
      initTO.setIdentityStatus(identityStatus);
    }
  }

  public void cpCommitRealName(Activity activity, RealNameInfo realNameInfo,
          final CommitCallback callback) {
    if (notInit("cpCommitRealName")) {
      callback.callback(199, "sdk未初始化、已注销或数据异常");
      return;
    }
    Type type = new TypeToken<BaseTO<InitTO>>() {
    }.getType();
    ApiEntity apiEntity = ApiHelper.getInitApi(activity, realNameInfo);
    HttpHelper.getInstance().submit(apiEntity.url, ApiHelper.getHeaders(),
            apiEntity.getEncryptParams(), new GsonHttpCallback<BaseTO<InitTO>>(type) {
              @Override
              public void onFailure(int errCode, String msg) {
                // 默认不拦截
                callback.callback(199, "network error " + msg);
              }

              @Override
              public void onSuccess(BaseTO<InitTO> response) {
                if (response == null) {
                  // 默认不拦截
                  callback.callback(199, "empty response");
                  return;
                }
                if (response.getCode() == 200 && response.getData() != null) {
                  initTO = response.getData();

                  // The caller hears of success before updateInitTO runs the login flow again.
                  callback.callback(200, "");
                  updateInitTO(initTO);
                } else {
                  // 默认不拦截
                  callback.callback(199, "response error");
                }
              }
            });
  }

  public void logout() {
    // Timers stop even when there is no login data, since this comes before the notInit check.
    StatUtil.stopOnlineLog();
    StatUtil.stopOnlineRestrict();
    if (notInit("logout")) {
      return;
    }
    Type type = new TypeToken<BaseTO>() {}.getType();
    // logoutId is read here, before the fields are cleared below, and the response is ignored.
    ApiEntity apiEntity = ApiHelper.getLogoutUrl(activity, logoutId);
    HttpHelper.getInstance().submit(apiEntity.url, ApiHelper.getHeaders(),
        apiEntity.getEncryptParams(), new GsonHttpCallback<BaseTO>(type) {

          @Override
          public void onFailure(int errCode, String msg) {

          }

          @Override
          public void onSuccess(BaseTO response) {

          }
        });
    // 清理数据
    initTO = null;
    // Once InitTO is cleared, later calls fail the notInit check, and getInstance returns null.
    sInstance = null;
  }

  public void reportPay(Activity activity, float number, final CommitCallback callback) {
    if (notInit("reportPay")) {
      callback.callback(199, "sdk未初始化、已注销或数据异常");
      return;
    }

    Type type = new TypeToken<BaseTO<PostChargeTO>>() {
    }.getType();
    ApiEntity apiEntity = ApiHelper.getReportChargeUrl(activity, number + "");
    HttpHelper.getInstance().submit(apiEntity.url, ApiHelper.getHeaders(),
            apiEntity.getEncryptParams(), new GsonHttpCallback<BaseTO<PostChargeTO>>(type) {
              @Override
              public void onFailure(int errCode, String msg) {
                callback.callback(199, "network error");
              }

              @Override
              public void onSuccess(BaseTO<PostChargeTO> response) {
                if (response == null) {
                  callback.callback(199, "empty response");
                  return;
                }
                // Any code other than 200 becomes 401 with the server's message.
                if (response.getCode() != 200) {
                  callback.callback(401, response.getMsg());
                  return;
                }
                callback.callback(200, "success");
              }
            });
  }

  /**
   * Runs login handling again with new data: state, restriction timer, then the online log on or
   * off according to the new state, then that state's checkLogin, which sends the login callback.
   */
  private void updateInitTO(InitTO initTO) {
    this.initTO = initTO;
    setState(initTO.getIdentityStatus());
    if (initTO.getOnlineTimeResult() != null) {
      tryStartRestrictOnline(initTO.getOnlineTimeResult().getRemainForbidOnLineTimeResultTO());
    }

    if (currentState.shouldStartOnlineLog()) {
      Log.d(TAG, "cpCommitRealName " + currentState.getStatus() + " 开始计时");
      StatUtil.startOnlineLog(activity);
    } else {
      Log.d(TAG, "cpCommitRealName " + currentState.getStatus() + ", 停止计时");
      StatUtil.stopOnlineLog();
    }

    currentState.checkLogin(activity);
  }

  /**
   * Logs the caller's name and reports true when there is no login data.
   */
  private boolean notInit(String caller) {
    if (initTO == null) {
      // sdk未初始化、已注销或数据异常
      Log.e(TAG, caller + ": sdk未初始化、已注销或数据异常");
      return true;
    }
    return false;
  }

  static BusinessContext getInstance() {
    return sInstance;
  }

  private class CheckLoginCallbackWrapperForUserActionReport implements CheckLoginCallback {
    private CheckLoginCallback orig;

    public CheckLoginCallbackWrapperForUserActionReport(CheckLoginCallback checkLoginCallback) {
      orig = checkLoginCallback;
    }

    @Override
    public void callback(int code, String description) {
      orig.callback(code, description);
      // Only 200, 199 and 198 go on; 199 is also the code the failure paths here send, so the
      // steps below still run after a failed request when earlier login data is present.
      if (!(code == 200
              || code == 199
              || code == 198)) {
        return; // 登录回调不是以上三个状态，直接返回，以上三个状态也包含登录成功
      }

      if (initTO == null) {
        return;
      }
      // 设置新的上报时间间隔
      StatUtil.setUploadInterval(initTO.getOnLineTimeReportInterval());

      BusinessConfigTO businessConfigTO = initTO.getBusinessConfig();
      if (businessConfigTO == null) {
        return;
      }
      // 是否开启用户行为上报接口
      if (businessConfigTO.getEnableUserActionReport() == 1) {
        reportUserLoginAction();
      }
    }
  }

  private void reportUserLoginAction() {
    // The response is parsed using UserLoginActionTypeToken and handled by
    // UserLoginActionCallback, which stores the logout id on this context.
    ApiEntity apiEntity = ApiHelper.getUserLoginActionUrl(activity);
    HttpHelper.getInstance().submit(apiEntity.url, ApiHelper.getHeaders(), apiEntity.getEncryptParams(),
            new UserLoginActionCallback(this, new UserLoginActionTypeToken(this).getType()));
  }

  public IdentityState getCurrentState() {
    return currentState;
  }

  public InitTO getInitTO() {
    return initTO;
  }
}
