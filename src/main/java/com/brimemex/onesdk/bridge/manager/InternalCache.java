/*
 * A process-wide singleton that starts its own HandlerThread on first use, so work posted through
 * getHandler() runs one item at a time, in posting order, off the main thread. The object-name and
 * create-time fields are volatile so other threads read current values. Role updates are
 * synchronized, and each one hands the whole accumulated GameUserInfo to OneFunctionSDK.
 */
package com.brimemex.onesdk.bridge.manager;

import android.os.Handler;
import android.os.HandlerThread;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPI;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

/**
 * What the bridge keeps between Unity calls: the name of the Unity object that receives the
 * SDK's messages, the role's create time (seconds) and the current role that the function SDK
 * works with, and the thread the analytics events run on in order.
 */
public final class InternalCache {
    private static final InternalCache INSTANCE = new InternalCache();
    /**
     * Starts empty, and the setter turns null into an empty string, so the getter never returns
     * null to sendMsgToUnity.
     */
    private volatile String mObjectName = "";
    private volatile String mRoleCreateTime;
    private final GameUserInfo mGameUserInfo = new GameUserInfo();
    private final Handler mHandler;

    private InternalCache() {
        // The thread is started and never quit, so it lives as long as the process.
        HandlerThread thread = new HandlerThread("InternalCache");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public Handler getHandler() {
        return mHandler;
    }

    public static InternalCache getInstance() {
        return INSTANCE;
    }

    public String getObjectName() {
        return mObjectName;
    }

    public void setObjectName(String objectName) {
        mObjectName = objectName == null ? "" : objectName;
    }

    public String getRoleCreateTime() {
        return mRoleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        mRoleCreateTime = roleCreateTime;
    }

    /**
     * Keeps the role the game names (a null keeps the old value; the function SDK's user has no
     * role or server name) with the OneSDK account, and hands it to the function SDK.
     */
    public synchronized void updateGameRoleInfo(String roleId, String roleName, int serverId, String roleLevel,
                                                String serverName, String vip) {
        IOneSDKAPI api = OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
        // uid and token are read again from the OneSDK API on every call, so they follow a new
        // login. serverId is always overwritten, because as an int it has no null case to keep the
        // old value.
        mGameUserInfo.uid = api.onesdkGetUserId();
        mGameUserInfo.token = api.onesdkGetToken();
        mGameUserInfo.roleId = roleId == null ? mGameUserInfo.roleId : roleId;
        mGameUserInfo.lv = roleLevel == null ? mGameUserInfo.lv : roleLevel;
        mGameUserInfo.vip = vip == null ? mGameUserInfo.vip : vip;
        mGameUserInfo.serverId = serverId;
        OneFunctionSDK.setGameUserInfo(OneSDKContext.getGameActivity(), mGameUserInfo);
    }
}
