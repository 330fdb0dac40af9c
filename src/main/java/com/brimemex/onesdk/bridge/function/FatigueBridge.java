/*
 * Wraps OneFunctionSDK's fatigue API around a game role's login and logout. beforeRoleLogin and
 * afterRoleLogin first record role data in InternalCache and then call the SDK with
 * UnityPlayer.currentActivity. afterRoleLogout and getFatigueBaseInfo call straight through. The
 * callbacks go to the SDK unwrapped, and the class keeps no state of its own.
 */
package com.brimemex.onesdk.bridge.function;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.callback.IFatigueCallback.IFatigueCheckCallback;
import com.brimemex.onefunction.open.callback.IFatigueCallback.IPreLoginCallback;
import com.brimemex.onesdk.bridge.manager.InternalCache;
import com.brimemex.onesdk.bridge.utils.OneBridgeLog;
import com.unity3d.player.UnityPlayer;

public class FatigueBridge {

    private FatigueBridge() {
    }

    public static FatigueBridge getInstance() {
        return FatigueBridge.Holder.INSTANCE;
    }

    /**
     * 游戏角色登录前预接入
     *
     * @param roleId   游戏角色ID
     * @param callback 预接入回调
     */
    public void beforeRoleLogin(String roleId, IPreLoginCallback callback) {
        OneBridgeLog.d("beforeRoleLogin start:");
        // Only the role id is known at this point: the server is passed as -1 instead of a parsed
        // value, and the other fields are null.
        InternalCache.getInstance().updateGameRoleInfo(roleId, null, -1, null, null, null);
        OneFunctionSDK.fatigueAPI().beforeRoleLogin(UnityPlayer.currentActivity, callback);
    }

    /**
     * 泛娱乐基础信息获取
     *
     * @return 泛娱乐基础信息
     */
    public FatigueBaseInfo getFatigueBaseInfo() {
        OneBridgeLog.d("getFatigueBaseInfo start:");
        return OneFunctionSDK.fatigueAPI().getFatigueBaseInfo();
    }

    /**
     * 角色登录后认证
     *
     * @param roleId    游戏中角色ID
     * @param serverId  游戏中角色服务器ID
     * @param roleLevel 游戏中角色等级
     * @param callback  认证回调
     */
    public void afterRoleLogin(String roleId, String serverId, String roleLevel, IFatigueCheckCallback callback) {
        OneBridgeLog.d("afterRoleLogin start:");
        int server;
        // "7" parses to 7. A null or non-numeric serverId prints the stack trace, logs an error
        // and falls back to 0.
        try {
            server = Integer.parseInt(serverId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            server = 0;
            OneBridgeLog.e("setGameUserInfo error serverId=" + serverId);
        }
        // roleLevel is stored as the raw string without parsing; roleName, server name and vip are
        // left null.
        InternalCache.getInstance().updateGameRoleInfo(roleId, null, server, roleLevel, null, null);
        OneFunctionSDK.fatigueAPI().afterRoleLogin(UnityPlayer.currentActivity, callback);
    }

    /**
     * 角色登出后调用
     */
    public void afterRoleLogout() {
        OneBridgeLog.d("afterRoleLogout start:");
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
    }

    /**
     * Lazily created single instance; see getInstance.
     */
    private static class Holder {
        public static final FatigueBridge INSTANCE = new FatigueBridge();
    }
}
