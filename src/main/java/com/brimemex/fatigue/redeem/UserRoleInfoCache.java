/*
 * Caches one user's role list in a singleton for up to three minutes. fetchUserRoleInfoList
 * answers -1 when the user id or token is empty. It clears the list when the user changes and
 * returns the cached list when it is still fresh; otherwise it sends UserRoleRequest.
 * pendingUserId marks the newest request, so a response for an earlier user goes only to its own
 * callback. When a request fails, a non-empty cached list is returned with code 0 in place of the
 * error. validatedToken and validatedUid are written by ValidateTokenCallback in the same package.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.redeem.net.UserRoleRequest;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.fatigue.redeem.open.IGetUserRoleInfoCallback;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;

import java.util.ArrayList;
import java.util.List;

public class UserRoleInfoCache {

    private int appId;
    private String appKey;
    /**
     * Written by ValidateTokenCallback on success; not read in this class.
     */
    String validatedToken;
    /**
     * The user whose successful response last filled the cache; used for both the user-switch
     * check and the cache-hit check.
     */
    private String lastUserId;
    /**
     * The user of the newest request; a response whose user differs from it does not touch the
     * cache.
     */
    private String pendingUserId;
    String validatedUid;
    private List<UserRoleInfoResult.UserRoleInfoBean> roleInfoList;
    /**
     * Set when the request is sent, not when it answers, so the three-minute window counts from
     * the request.
     */
    private long lastFetchTime;
    private boolean cacheValid;

    public static UserRoleInfoCache getInstance() {
        return InstanceHolder.instance;
    }

    private UserRoleInfoCache() {
        roleInfoList = new ArrayList<UserRoleInfoResult.UserRoleInfoBean>();
    }

    /**
     * Must be called before fetching, or requests carry appId 0 and a null key.
     */
    public void setAppCredentials(int appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    // 查询用户角色信息列表
    public void fetchUserRoleInfoList(final Context context, final String userId, String token, int channelId,
                                         final IGetUserRoleInfoCallback callback) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            // On a user switch the list is cleared and the cache invalidated, but only when the
            // list holds entries.
            if(!userId.equals(lastUserId)){
                if(roleInfoList!=null&&roleInfoList.size()>0){
                    roleInfoList.clear();
                    cacheValid = false;
                    FatigueLog.logDebug("FatiguePlatform", "getUserRoleInfoList uid switch cache");
                }
            }
            // 判断缓存
            if(cacheValid&&userId.equals(lastUserId)){
                long timeInterval = System.currentTimeMillis() - lastFetchTime;
                FatigueLog.logDebug("FatiguePlatform", "getUserRoleInfoList timeInterval="+timeInterval);
                // Example: a request at t and a call at t+120000 give 120000-180000 = -60000, so
                // the cache is returned; a call at t+200000 fetches again.
                if (timeInterval - 3*60*1000 <= 0) { // 三分钟内
                    FatigueLog.logDebug("FatiguePlatform", "getUserRoleInfoList return cache timeInterval=" +
                            (System.currentTimeMillis() - lastFetchTime));
                    FatigueLog.logDebug("FatiguePlatform", "getUserRoleInfoList return cache mUserRoleInfoBeanList=" +
                            JsonUtil2.toJson(roleInfoList));
                    if(callback!=null){
                        callback.onGetUserRoleInfo(0,null,roleInfoList);
                    }
                    return;
                }
            }
            lastFetchTime = System.currentTimeMillis();
            // A newer call overwrites this, which lets the check in onSuccess detect responses
            // that arrive late for an earlier user.
            pendingUserId = userId;
            UserRoleRequest.create(context,appId,appKey,channelId,userId,token,
                    new ResultCallback<UserRoleInfoResult>() {
                @Override
                public void onSuccess(UserRoleInfoResult userRoleInfoResult, String msg) {
                    FatigueLog.logDebug("FatiguePlatform", "getUserRoleInfoList onSuccess msg="+msg+" result=" +
                            JsonUtil2.toJson(userRoleInfoResult));
                    // Example: a request for A, then one for B; when A's answer arrives,
                    // pendingUserId is B, so A's roles go only to A's callback.
                    if(!userId.equals(pendingUserId)){
                        // A response for a user who is no longer current leaves the cache untouched.
                        if(callback!=null){
                            callback.onGetUserRoleInfo(0,null,(userRoleInfoResult!=null&&userRoleInfoResult.getResult()!=null)
                                    ? userRoleInfoResult.getResult() : new ArrayList<UserRoleInfoResult.UserRoleInfoBean>());
                        }
                        return;
                    }
                    // The cache is marked valid even for an empty result, but the list is replaced
                    // only by a non-empty one, so an empty answer for the same user keeps the
                    // earlier roles.
                    cacheValid = true;
                    lastUserId = userId;
                    if(userRoleInfoResult!=null&&userRoleInfoResult.getResult()!=null){
                        if(userRoleInfoResult.getResult().size()>0){
                            roleInfoList = userRoleInfoResult.getResult();
                        }
                    }
                    if(callback!=null){
                        callback.onGetUserRoleInfo(0,null,roleInfoList);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // Invalidated so the next call fetches again, even though cached roles may
                    // still be returned below.
                    cacheValid = false;
                    RedeemTracker.INSTANCE.trackQueryRoleListFail(context, userId, code, msg);
                    FatigueLog.logDebug("FatiguePlatform", "getUserRoleInfoList onFail code=" + code + " msg=" + msg);
                    if(callback!=null){
                        if(roleInfoList!=null&&roleInfoList.size()>0){
                            FatigueLog.logDebug("FatiguePlatform", "getUserRoleInfoList onFail cache");
                            callback.onGetUserRoleInfo(0,null,roleInfoList);

                        }else{
                            callback.onGetUserRoleInfo(code,msg,roleInfoList);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Same as onFail, except that with an empty list it reports code 10000 and a
                    // timeout message instead of the server's code and message.
                    cacheValid = false;
                    RedeemTracker.INSTANCE.trackQueryRoleListFail(context, userId, code, msg);
                    FatigueLog.logDebug("FatiguePlatform", "getUserRoleInfoList onError code=" + code + " msg=" + msg);
                    if(callback!=null){
                        if(roleInfoList!=null&&roleInfoList.size()>0){
                            FatigueLog.logDebug("FatiguePlatform", "getUserRoleInfoList onError cache");
                            callback.onGetUserRoleInfo(0,null,roleInfoList);
                        }else{
                            callback.onGetUserRoleInfo(10000,"查询超时，请稍后重试",roleInfoList);
                        }
                    }
                }
            }).execute();
        } else {
            if(callback!=null){
                // Missing user id or token gives code -1 along with whatever list is currently
                // held.
                callback.onGetUserRoleInfo(-1,null,roleInfoList);
            }
            FatigueLog.logDebug("FatiguePlatform", "getUserRoleInfoList param null");
        }
    }

    /**
     * Holds the singleton; see getInstance.
     */
    private static class InstanceHolder {
        public static final UserRoleInfoCache instance = new UserRoleInfoCache();
    }
}
