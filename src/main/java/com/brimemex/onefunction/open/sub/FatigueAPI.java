/*
 * Singleton facade the game calls. Every method forwards to FatigueManagerApi.INSTANCE, filling in
 * the user id from OneUtil, the channel id kept by init, and the server and role from
 * setGameUserInfo. Fatigue info going back to the game is converted to FatigueBaseInfo by a JSON
 * round trip. Until init runs, the channel id is 0 and no check callback is registered with the
 * manager.
 */
package com.brimemex.onefunction.open.sub;

import android.app.Activity;
import android.content.Context;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManagerApi;
import com.brimemex.fatigue.open.IFatigueCheckCallback;
import com.brimemex.fatigue.open.IPreLoginCallback;
import com.brimemex.fatigue.open.IRoleCheckCallback;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IFatigueCallback;

/**
 * The game's fatigue API over FatigueManagerApi: the user comes from the OneSDK login, the server
 * and role from the game user info; heartbeat results go to the last afterRoleLogin callback.
 */
public class FatigueAPI {

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, and JVM class
     * initialisation makes that happen only once.
     */
    private static class SingletonHolder {
        public static final FatigueAPI instance = new FatigueAPI();
    }

    public static FatigueAPI getInstance() {
        return SingletonHolder.instance;
    }

    private int mChannelId;
    private GameUserInfo mGameUserInfo;
    /**
     * Set by afterRoleLogin; results from the init callback are dropped while it is null.
     */
    private IFatigueCallback.IFatigueCheckCallback mCheckCallback;

    private FatigueAPI() {
    }

    public void init(Context context, String appVersion, int appId, String appKey, int channelId, boolean hasToast) {
        mChannelId = channelId;
        // The callback registered here outlives any single role login and forwards to whichever
        // game callback afterRoleLogin stored last.
        FatigueManagerApi.INSTANCE.init(context, appVersion, appId, appKey, channelId, hasToast, new IFatigueCheckCallback() {
            @Override
            public void continueGame(FatigueManageBaseInfo info) {
                if (mCheckCallback != null) {
                    mCheckCallback.continueGame(toBaseInfo(info));
                }
            }

            @Override
            public void fobidGame(FatigueManageBaseInfo info) {
                if (mCheckCallback != null) {
                    mCheckCallback.fobidGame(toBaseInfo(info));
                }
            }
        });
    }

    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        mGameUserInfo = gameUserInfo;
    }

    public void beforeRoleLogin(Activity activity, final IFatigueCallback.IPreLoginCallback callback) {
        // The user id is "" when OneSDK has no login or is absent.
        FatigueManagerApi.INSTANCE.beforeRoleLogin(activity, OneUtil.getUserId(), new IPreLoginCallback() {
            @Override
            public void getFatigueManageBaseInfo(FatigueManageBaseInfo info) {
                callback.getFatigueBaseInfo(toBaseInfo(info));
            }
        });
    }

    public FatigueBaseInfo getFatigueBaseInfo() {
        return toBaseInfo(FatigueManagerApi.INSTANCE.getFatigueManageBaseInfo());
    }

    public void afterRoleLogin(Activity activity, final IFatigueCallback.IFatigueCheckCallback callback) {
        mCheckCallback = callback;
        // Without setGameUserInfo the request goes out with server 0 and role "". The role check
        // callback carries no info, so each verdict reads the current info through
        // getFatigueBaseInfo.
        FatigueManagerApi.INSTANCE.afterRoleLogin(activity, OneUtil.getUserId(),
                mGameUserInfo != null ? mGameUserInfo.serverId : 0,
                mGameUserInfo != null ? mGameUserInfo.roleId : "",
                new IRoleCheckCallback() {
                    @Override
                    public void continueGame() {
                        callback.continueGame(getFatigueBaseInfo());
                    }

                    @Override
                    public void fobidGame() {
                        callback.fobidGame(getFatigueBaseInfo());
                    }
                });
    }

    public void afterRoleLogout() {
        FatigueManagerApi.INSTANCE.afterRoleLogout();
    }

    public void onStart() {
        FatigueManagerApi.INSTANCE.onStart();
    }

    public void onStop() {
        FatigueManagerApi.INSTANCE.onStop();
    }

    public void getCertifyInfo(Activity activity, IFatigueCallback.IGetCertifyInfoCallback callback) {
        FatigueManagerApi.INSTANCE.getCertifyInfo(activity, OneUtil.getUserId(), mChannelId, callback);
    }

    public void setCertifyIntent(Activity activity, IFatigueCallback.ISetCertifyIntentCallback callback) {
        // Unlike getCertifyInfo, this also sends the OneSDK token, which is "" when there is none.
        FatigueManagerApi.INSTANCE.setCertifyIntent(activity, OneUtil.getUserId(), mChannelId, OneUtil.getToken(), callback);
    }

    // A copy of every field, under the game-facing type.
    private static FatigueBaseInfo toBaseInfo(FatigueManageBaseInfo info) {
        // Null stays null; otherwise each call returns a new object, so changes the game makes do
        // not reach the manager's info.
        return info == null ? null : JsonUtil2.<FatigueBaseInfo>fromJson(JsonUtil2.toJson(info), FatigueBaseInfo.class);
    }
}
