/*
 * Sends redeem-code verification and role-list queries from Unity to OneFunctionSDK's extension
 * API. Each method parses serverId with a fallback to 0, writes role data into InternalCache and
 * then calls the SDK with UnityPlayer.currentActivity. verifyRedeemCode also converts an extras
 * JSON string into a map for the request. Results are relayed through thin wrapper callbacks, and
 * the class keeps no state of its own.
 */
package com.brimemex.onesdk.bridge.function;

import android.text.TextUtils;

import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult.UserRoleInfoBean;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.callback.IExtensionCallback.IGetUserRoleInfoCallback;
import com.brimemex.onefunction.open.callback.IExtensionCallback.IVerifyRedeemCallback;
import com.brimemex.onesdk.bridge.manager.InternalCache;
import com.brimemex.onesdk.bridge.utils.OneBridgeLog;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemCodeBridge {

    private static final String TAG = "---RedeemCodeBridge---";

    private RedeemCodeBridge() {
    }

    public static RedeemCodeBridge getInstance() {
        return RedeemCodeBridge.Holder.INSTANCE;
    }

    /**
     * The extras JSON is flattened into a string map, and every value is read with getString. A
     * null extras leaves the map empty; if extras is invalid JSON, the error is printed and the map
     * stays empty or only partly filled. The request is still sent.
     */
    public void verifyRedeemCode(String code, String roleId, String roleName, String serverId, String roleLevel, String serverName, String vip, String extras, final IVerifyRedeemCallback callback) {
        OneBridgeLog.d("verifyRedeemCode start:");
        OneBridgeLog.d("verifyRedeemCode redeemCode=" + code + ", extraJson=" + extras);
        //extras：json字符串 转 map
        HashMap<String, String> extra = new HashMap<>();
        try {
            // A null extras is replaced with "{}" so that the JSONObject constructor receives
            // parsable text.
            JSONObject extraJson = new JSONObject(extras == null ? "{}" : extras);
            Iterator<String> iterator = extraJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A JSONException thrown inside this loop ends it early, but keys already copied
                // stay in the map.
                extra.put(key, extraJson.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int server;
        try {
            // "12" gives 12; a null or non-numeric serverId logs an error and gives 0.
            server = Integer.parseInt(serverId);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "setGameUserInfo error serverId=" + serverId);
            server = 0;
        }
        // This is the only call in these bridges that fills all six role fields, including
        // serverName and vip.
        InternalCache.getInstance().updateGameRoleInfo(roleId, roleName, server, roleLevel, serverName, vip);
        // The flattened extras map travels with the code. The info string is relayed unchanged
        // here, with no "" substitution, unlike the other wrappers.
        OneFunctionSDK.extensionAPI().verifyRedeemCode(UnityPlayer.currentActivity, code, extra, new IVerifyRedeemCallback() {
            @Override
            public void verifyRedeem(boolean isSuccess, String info) {
                callback.verifyRedeem(isSuccess, info);
            }
        });
    }

    public void getUserRoleInfoList(String serverId, final IGetUserRoleInfoCallback callback) {
        OneBridgeLog.d("getUserRoleInfoList start:");
        int server;
        try {
            server = Integer.parseInt(serverId);
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "setGameUserInfo error serverId=" + serverId);
            server = 0;
        }
        InternalCache.getInstance().updateGameRoleInfo(null, null, server, null, null, null);
        // The parsed server is both cached and passed directly as the query argument.
        OneFunctionSDK.extensionAPI().getUserRoleInfoList(UnityPlayer.currentActivity, server, new IGetUserRoleInfoCallback() {
            @Override
            public void onGetUserRoleInfo(int code, String msg, List<UserRoleInfoBean> dataList) {
                // Only msg is normalized to ""; code and dataList are relayed exactly as the SDK
                // returns them.
                callback.onGetUserRoleInfo(code, TextUtils.isEmpty(msg) ? "" : msg, dataList);
            }
        });
    }

    /**
     * Lazily created single instance; see getInstance.
     */
    private static class Holder {
        public static final RedeemCodeBridge INSTANCE = new RedeemCodeBridge();
    }
}
