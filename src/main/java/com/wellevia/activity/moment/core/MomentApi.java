/*
 * Declares the moment feature's public operations: storing configuration, logging in with a uid
 * and token, publishing a moment, and reading the current user's profile through a callback or as
 * a return value.
 */
package com.wellevia.activity.moment.core;

import android.content.Context;

import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.IGameMomentCallback;

public interface MomentApi {

    void initGameMoments(Context context, GameMomentConfig config);

    void login(Context context, String uid, String token, IGameMomentCallback.LoginCallback loginCallback);

    void publishMoment(Context context, MomentEntity momentEntity, IGameMomentCallback.PublishCallback publishCallback);

    void getUserInfo(Context context, IGameMomentCallback.UserInfoCallback userInfoCallback);

    /**
     * Returns the profile directly rather than through a callback.
     */
    MomentUserInfo getUserInfo(Context context);

}
