package com.brimemex.onesdk.bridge.manager;

import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.unity3d.player.UnityPlayer;

/**
 * What the bridge keeps between Unity calls: the name of the Unity object that receives the
 * SDK's messages, and the game role that the function SDK checks.
 */
public final class InternalCache {
    private static final InternalCache INSTANCE = new InternalCache();
    private volatile String mObjectName = "";
    private final GameUserInfo mGameUserInfo = new GameUserInfo();

    private InternalCache() {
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

    /**
     * Keeps the role a bridge call names (a null keeps the value held; roleName and serverName are
     * not kept) with the OneSDK user, and hands it to the function SDK.
     */
    public synchronized void updateGameRoleInfo(String roleId, String roleName, int serverId, String roleLevel,
                                                String serverName, String vip) {
        mGameUserInfo.uid = OneUtil.getUserId();
        mGameUserInfo.token = OneUtil.getToken();
        mGameUserInfo.serverId = serverId;
        if (roleId != null) {
            mGameUserInfo.roleId = roleId;
        }
        if (roleLevel != null) {
            mGameUserInfo.lv = roleLevel;
        }
        if (vip != null) {
            mGameUserInfo.vip = vip;
        }
        OneFunctionSDK.setGameUserInfo(UnityPlayer.currentActivity, mGameUserInfo);
    }
}
