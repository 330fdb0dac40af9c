/*
 * Adapts two GCodeManager calls to the SDK's own listeners. redeemCode builds a form from the
 * redeem code, extra data and the cached game user's id, token, role and server details, and asks
 * GCodeManager to verify it. getRoles sends a user id and token to fetch that user's roles and
 * converts each result to the SDK's RoleBean. isOneSdk chooses which of two endpoint sets each
 * call uses, and both forward failure or success only when the listener is non-null.
 */
package com.wellevia.activity.redeem;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.component.gcode.GCodeManager;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedeemApi2 {

    public static void redeemCode(final Context context, boolean isOneSdk, String gameId, String gameKey, String channelId, String roleId, String redeemCode, String extParam, final ActivitySDK.OnRedeemListener listener) {
        // The form's roleId field comes from the cached user info, while the roleId argument is
        // passed separately to GCodeManager.
        GameUserInfo userInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // Params
        HashMap<String, String> params = new HashMap<>();
        params.put("redeemCode", redeemCode);
        params.put("extra", extParam);
        params.put("userId", userInfo.getUid());
        params.put("token", userInfo.getToken());
        params.put("roleId", userInfo.getRoleId());
        params.put("serverId", userInfo.getServiceId());
        params.put("roleLevel", userInfo.getRoleLevel());
        params.put("roleVipLevel", userInfo.getRoleVip());
        // Optional fields are added only when non-empty, so a missing language or channel is left
        // out rather than sent blank.
        if (!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
            params.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
        }
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        // userType is sent only on the oneSdk path.
        if (isOneSdk) {
            params.put("userType", "oneSdk");
        }
        // The timestamp is whole seconds, for example 12345678 ms becomes "12345".
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // isOneSdk picks one of two verify endpoints. The application context is passed instead of
        // the caller's context.
        GCodeManager.getInstance().redeemCodeVerifyWithRoleId(context.getApplicationContext(), isOneSdk ? "https://api.domestic.example/c/api/redeemCode/verify" : "https://api.overseas.example/gc2/api/redeemCode/verify", gameId, gameKey, roleId, params, new OnRedeemListener() {
            @Override
            public void onFail(int code, String message) {
                if (listener != null) {
                    listener.onFail(code, message);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * Unlike redeemCode, the identity comes from the arguments rather than the cached user info,
     * and serverId is sent only when non-empty.
     */
    public static void getRoles(Context context, boolean isOneSdk, String gameId, String gameKey, String roleId, String userId, String token, String serverId, ActivitySDK.OnRolesListener listener) {
        // Params
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", token);
        if (!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
            params.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
        }
        if (!TextUtils.isEmpty(serverId)) {
            params.put("serverId", serverId);
        }
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        GCodeManager.getInstance().getRolesWithServerId(context.getApplicationContext(), isOneSdk ? "https://api.domestic.example/c/api/get/roles" : "https://api.overseas.example/gc2/api/get/roles", gameId, gameKey, roleId, params, new OnRolesListener() {
            @Override
            public void onFail(int code, String message) {
                if (listener != null) {
                    listener.onFail(code, message);
                }
            }

            @Override
            public void onSuccess(List rolesBeans) {
                if (listener != null) {
                    listener.onSuccess(toRoleBeans(rolesBeans));
                }
            }
        });
    }

    /**
     * Each element must be the component's RoleBean or the cast throws ClassCastException. Null or
     * empty input yields a new empty list, and fields are copied in the RoleBean constructor's
     * order.
     */
    public static List toRoleBeans(List list) {
        List roleBeans = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (Object o : list) {
                com.wellevia.component.gcode.model.RoleBean componentRoleBean = (com.wellevia.component.gcode.model.RoleBean) o;
                roleBeans.add(new RoleBean(componentRoleBean.getUserId(), componentRoleBean.getRoleId(), componentRoleBean.getRoleName(), componentRoleBean.getServerId(), componentRoleBean.getServerName(), componentRoleBean.getLev(), componentRoleBean.getLastLogin(), componentRoleBean.getGender(), componentRoleBean.getOccupation()));
            }
        }
        return roleBeans;
    }
}
