/*
 * Entry point for the moments feature, kept as a singleton. Each MomentApi method on this class
 * forwards to a dynamic proxy, and the proxy forwards to a MomentApiImpl created together with the
 * singleton. Callers get the instance through getInstance, which creates it on first use through
 * the holder class.
 */
package com.wellevia.activity.moment;

import android.content.Context;

import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.moment.core.MomentApi;
import com.wellevia.activity.moment.core.MomentApiImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WMGameMoments implements MomentApi {

    /**
     * The proxy, typed as the MomentApi interface; it is set once, in the constructor.
     */
    private MomentApi mMoment;

    private WMGameMoments() {
        if (mMoment == null) {
            mMoment = getProxy(new MomentApiImpl());
        }
    }

    public static WMGameMoments getInstance() {
        return GameMomentsHolder.INSTANCE;
    }


    //使用动态代理，将调用转发给实际实现。
    private MomentApi getProxy(MomentApiImpl target) {
        // Every call on the proxy reaches invoke, which runs the same Method on target with the
        // same arguments and returns its result. An exception from target arrives wrapped in
        // InvocationTargetException and is rethrown without unwrapping.
        MomentApi momentApi = (MomentApi) Proxy.newProxyInstance(this.getClass().getClassLoader(),
                new Class[]{MomentApi.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                        Object result;
                        result = method.invoke(target, args);
                        return result;
                    }
                });
        return momentApi;
    }


    /**
     * 初始化朋友圈配置
     * @param context 上下文
     * @param config 朋友圈配置
     */
    @Override
    public void initGameMoments(Context context, GameMomentConfig config) {
            mMoment.initGameMoments(context, config);
    }


    /**
     * 登录接口
     * @param context 上下文
     * @param appId 游戏的 appId
     * @param uid 游戏中的 id
     * @param callback 登录回调
     */
    @Override
    public void login(Context context, String appId , String uid, IGameMomentCallback.LoginCallback callback) {
        mMoment.login(context, appId, uid, callback);
    }

    /**
     * 发布朋友圈文案与图片
     * @param context 上下文
     * @param publishEntity 朋友圈实体类
     * @param callback 发布回调
     */
    @Override
    public void publishMoment(Context context , MomentEntity publishEntity, IGameMomentCallback.PublishCallback callback) {
        mMoment.publishMoment(context, publishEntity, callback);
    }


    /**
     * 获取用户信息
     * @param context 上下文
     * @param callback 获取回调
     */
    @Override
    public void getUserInfo(Context context, IGameMomentCallback.UserInfoCallback callback) {
        mMoment.getUserInfo(context, callback);
    }


    /**
    * 获取当前用户的相关信息
    * @param context 上下文
    */
    @Override
    public MomentUserInfo getUserInfo(Context context) {
        // Returns the user info directly, unlike the overload that reports through a callback.
        return mMoment.getUserInfo(context);
    }


    /**
     * INSTANCE, and with it the MomentApiImpl, is created when getInstance first reads it.
     */
    abstract static class GameMomentsHolder {
        private static final WMGameMoments INSTANCE = new WMGameMoments();
    }
}
