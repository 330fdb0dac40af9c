/*
 * Implements the moment API on top of the process-wide MomentSession singleton, which holds all
 * state these methods share. initGameMoments stores the config, and a non-null config is what
 * login, publishMoment and the direct getUserInfo treat as the SDK being ready. login sends the
 * uid, token and stored role info through ActivityApiRequests and, on success, caches the returned
 * user info together with a UserSession. publishMoment and the callback form of getUserInfo reuse
 * that cached state when present and otherwise log in first with the uid and token carried by the
 * role info, so role info must be set in MomentSession before any of them can succeed.
 */
package com.wellevia.activity.moment.core;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.UserSession;
import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.GameRoleInfo;
import com.wellevia.activity.moment.IGameMomentCallback;
import com.wellevia.activity.net.ActivityApiRequests;
import com.wellevia.activity.utils.Logger;

public class MomentApiImpl implements MomentApi {

    @Override
    public MomentUserInfo getUserInfo(Context context) {
        // Not configured or not logged in both yield null, so a null result does not say which
        // precondition failed.
        if (!isSdkReady()) {
            return null;
        }
        if (!isLoggedIn()) {
            return null;
        }
        MomentUserInfo userInfo = MomentSession.getInstance().getUserInfo();
        MomentUserInfo result = null;
        try {
            // Hands out the result of clone() rather than the cached object; if cloning throws,
            // the error is only logged and null is returned.
            result = userInfo.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            Logger.e("getUserInfo cloneNotSupportedException : " + cloneNotSupportedException.getMessage());
        } catch (Exception exception) {
            Logger.e("getUserInfo Exception : " + exception.getMessage());
        }
        return result;
    }

    /**
     * 检查用户是否已登录
     */
    private boolean isLoggedIn() {
        // Being logged in means both the user info and the session are set; in this class only the
        // login success handler sets them, and it sets both together.
        MomentUserInfo userInfo = MomentSession.getInstance().getUserInfo();
        UserSession session = MomentSession.getInstance().getSession();
        boolean result = (userInfo != null && session != null);
        return result;
    }

    @Override
    public void initGameMoments(Context context, GameMomentConfig config) {
        // A missing appId or appKey returns before the config is stored, so the SDK stays not
        // ready unless a config was stored earlier.
        if (TextUtils.isEmpty(config.getAppId())) {
            Logger.e("wp_--MomentImpl--initGameMoments error: appId is null");
            return;
        }

        if (TextUtils.isEmpty(config.getAppKey())) {
            Logger.e("wp_--MomentImpl--initGameMoments error: appKey is null");
            return;
        }
        // A missing domain is only logged and does not stop initialization.
        if (TextUtils.isEmpty(config.getDomain())) {
            Logger.d("wp_--MomentImpl--initGameMoments domain: domain is null");
        }
        Logger.d("wp_--MomentImpl--GameMomentConfig: " + config.toString());
        // Storing the config is what makes isSdkReady return true.
        MomentSession.getInstance().setConfig(config);

    }

    @Override
    public void login(Context context, String uid, String token, IGameMomentCallback.LoginCallback callback) {
        // The order of checks fixes which code is reported: 1000 when unconfigured, 1001 for an
        // empty uid or token, 1053 when role info is missing. For example, with a config stored,
        // uid "u1", token "t1" and no role info, the callback gets 1053.
        if (!isSdkReady()) {
            callback.fail(1000, "SDK not init");
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            callback.fail(1001, "uid is empty");
            return;
        }
        if (TextUtils.isEmpty(token)) {
            callback.fail(1001, "token is empty");
            return;
        }
        if (MomentSession.getInstance().getRoleInfo() == null) {
            callback.fail(1053, "please setGameRoleInfo first!");
            return;
        }
        Logger.d("wp_--MomentImpl--GameRoleInfo: ");
        ActivityApiRequests.loginMoment(context, uid, token, MomentSession.getInstance().getRoleInfo(),
                new MomentCallback() {
                    @Override
                    public void onSuccess(Object momentUserInfo) {
                        // The cast assumes the login request delivers a MomentUserInfo as its
                        // data.
                        handleLogin((MomentUserInfo) momentUserInfo);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.fail(code, msg);
                    }

                    public void handleLogin(MomentUserInfo momentUserInfo) {
                        MomentSession.getInstance().setUserInfo(momentUserInfo);
                        // The session keeps the uid and token passed to login, which may differ
                        // from those inside the role info sent with the request.
                        MomentSession.getInstance().setSession(new UserSession(uid, token));
                        callback.onSuccess();
                    }
                });
    }

    @Override
    public void publishMoment(Context context, MomentEntity momentEntity, IGameMomentCallback.PublishCallback publishCallback) {
        if (!isSdkReady()) {
            publishCallback.fail(1000, "SDK not init");
            return;
        }
        if (!isLoggedIn()) {
            // Without a login, publishing first logs in with the role info's own uid and token.
            GameRoleInfo roleInfo = MomentSession.getInstance().getRoleInfo();
            if (roleInfo == null) {
                publishCallback.fail(1053, "please setGameRoleInfo first!");
                return;
            }
            login(context, roleInfo.getUid(), roleInfo.getToken(), new IGameMomentCallback.LoginCallback() {
                @Override
                public void onSuccess() {
                    // The role info's uid and token are what login just stored in the session, so
                    // this matches the logged-in branch below.
                    submitMoment(roleInfo.getUid(),roleInfo.getToken(),momentEntity, publishCallback);
                }

                @Override
                public void fail(int code, String errorMsg) {
                    // Any login failure code, including 1000 or 1053 from login's own checks, is
                    // reported to the publisher as 1001 with the message prefixed.
                    publishCallback.fail(1001, "login fail :" + errorMsg);
                }
            });
        } else {
            String uid = MomentSession.getInstance().getSession().getUid();
            String token = MomentSession.getInstance().getSession().getToken();
            Logger.d("wp_--MomentImpl--momentEntity: " + momentEntity.toString());
            submitMoment(uid,token,momentEntity, publishCallback);
        }
    }

    private void submitMoment(String uid, String token, MomentEntity entity, IGameMomentCallback.PublishCallback callback) {
        // The user id comes from the cached user info, which is non-null on both paths into this
        // method: after a login success or after isLoggedIn returned true.
        ActivityApiRequests.publishMoment(
                uid,
                token,
                String.valueOf(MomentSession.getInstance().getUserInfo().getId()),
                entity,
                new MomentCallback() {
                    @Override
                    public void onSuccess(Object momentPublish) {
                        // The cast assumes the publish request delivers a MomentPublish as its
                        // data.
                        handlePublish((MomentPublish) momentPublish);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.fail(code, msg);
                    }

                    public void handlePublish(MomentPublish momentPublish) {
                        callback.success(momentPublish);
                    }
                }
        );
    }

    private boolean isSdkReady() {
        // Readiness depends only on a config having been stored, not on its fields.
        GameMomentConfig config = MomentSession.getInstance().getConfig();
        return config != null;
    }

    @Override
    public void getUserInfo(Context context, IGameMomentCallback.UserInfoCallback userInfoCallback) {
        // With no callback there is nowhere to report a result, so nothing is done, not even a
        // login.
        if (userInfoCallback == null) {
            return;
        }

        MomentUserInfo userInfo = null;
        try {
            userInfo = MomentSession.getInstance().getUserInfo();
        } catch (Exception e) {
            Logger.e("getUserInfo Exception e =" + e.getMessage());
        }
        // Cached info is passed as the cached object itself, not a clone, and without the
        // SDK-ready check that the direct overload makes.
        if (userInfo != null) {
            userInfoCallback.onResult(userInfo);
            return;
        }

        GameRoleInfo roleInfo = MomentSession.getInstance().getRoleInfo();
        if (roleInfo == null) {
            userInfoCallback.fail(1053, "please setGameRoleInfo first!");
            Logger.e("getUserInfo: please set GameUserInfo first");
            return;
        }

        // Falls back to a login; if the SDK is not configured, login reports 1000, which is passed
        // through unchanged here.
        login(context,roleInfo.getUid(), roleInfo.getToken(), new IGameMomentCallback.LoginCallback() {
            @Override
            public void onSuccess() {
                // The user info read here is the one the login success handler has just stored.
                userInfoCallback.onResult(MomentSession.getInstance().getUserInfo());
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                userInfoCallback.fail(errorCode, errorMsg);
                Logger.e("getUserInfo: " + String.format("code: %s msg: %s", Integer.valueOf(errorCode), errorMsg));

            }
        });
    }


}
