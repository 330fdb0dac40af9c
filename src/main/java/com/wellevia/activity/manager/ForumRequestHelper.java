/*
 * Prepares and sends forum requests. openForum merges the app id, a JSON device description and
 * the stored game user's fields into the caller's parameter map, then hands everything to
 * RequestSender. The customize argument is used twice: as the channel override inside the device
 * info, and passed to RequestSender unchanged. The single instance keeps no state of its own, so
 * calls share only the maps passed in.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.ChannelUtils;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.DeviceUtils2;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class ForumRequestHelper {

    /**
     * Class initialization of the holder runs once, on the first getInstance call, so exactly one
     * instance is created without explicit locking.
     */
    private static class ForumHolder {
        private static final ForumRequestHelper instance = new ForumRequestHelper();
    }

    public static ForumRequestHelper getInstance() {
        return ForumHolder.instance;
    }

    public void openForum(Context context,
                          String requestUrl,
                          String oneAppId,
                          String encryptKey,
                          HashMap params,
                          boolean enableEncrypt,
                          boolean showLoadingDialog,
                          String customize,
                          String customizeForSDK,
                          ActivitySDK.OnActivityDataListener listener) {
        // customize is passed as the channelId parameter, so a non-empty value replaces the
        // default channel in deviceInfo.
        HashMap postParams = buildForumParams(context, oneAppId, customize, params);
        RequestSender.getInstance().sendRequest(
                context,
                requestUrl,
                oneAppId,
                encryptKey,
                postParams,
                enableEncrypt,
                showLoadingDialog,
                customize,
                customizeForSDK,
                listener
        );
    }

    /**
     * Adds keys to the caller's map in place and returns that same map, so keys set here overwrite
     * same-named entries the caller supplied. A null map is replaced by a new one.
     */
    private static HashMap buildForumParams(Context context, String oneAppId, String channelId, HashMap params) {
        String deviceInfo = buildDeviceInfo(context, oneAppId, channelId);
        Logger.d("generateForumParams deviceInfo=" + deviceInfo);
        if (null == params) {
            params = new HashMap();
        }
        params.put("oneAppId", oneAppId);
        params.put("deviceInfo", deviceInfo);
        // When no user info is stored, only oneAppId and deviceInfo are added.
        GameUserInfo userInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (userInfo != null) {
            Logger.d("generateForumParams gameUserInfo=" + userInfo.toString());
            String token = "";
            // Each user field is added only when it is non-empty, so missing fields are left out
            // rather than sent empty. An exception part way through keeps the keys already added.
            try {
                if (!TextUtils.isEmpty(userInfo.getToken())) {
                    token = userInfo.getToken();
                    params.put("token", token);
                }
                if (!TextUtils.isEmpty(userInfo.getUid())) {
                    params.put("userId", userInfo.getUid());
                }
                if (!TextUtils.isEmpty(userInfo.getRoleId())) {
                    params.put("roleId", userInfo.getRoleId());
                }
                if (!TextUtils.isEmpty(userInfo.getRoleLevel())) {
                    params.put("roleLevel", userInfo.getRoleLevel());
                }
                if (!TextUtils.isEmpty(userInfo.getRoleName())) {
                    params.put("roleName", userInfo.getRoleName());
                }
                if (!TextUtils.isEmpty(userInfo.getServiceId())) {
                    params.put("serverId", userInfo.getServiceId());
                }
                if (!TextUtils.isEmpty(userInfo.getServiceId())) {
                    params.put("serverName", userInfo.getServiceId());
                }
            } catch (Exception e) {
                Logger.e("generateForumParams Exception e =" + e.getMessage());
            }
        }
        return params;
    }

    /**
     * Serializes app and device details into one JSON string. If a getter or put throws, filling
     * stops at that point and the partial object is still returned, in the worst case "{}".
     */
    private static String buildDeviceInfo(Context context, String oneAppId, String channelId) {
        JSONObject object = new JSONObject();
        try {
            object.put("version", DeviceUtils2.getVersionName(context));
            object.put("buildVersion", String.valueOf(DeviceUtils2.getVersionCode(context)));
            object.put("osType", ConfigAPI.getInstance().getOSTypeNum());
            // deviceId and adm below both carry the value from DeviceInfoUtils.getNdid.
            object.put("deviceId", DeviceInfoUtils.getNdid(context));
            object.put("appId", oneAppId);
            object.put("packageName", context.getPackageName());
            object.put("phoneSystemVersion", DeviceUtils2.getOsVersion());
            // A null or empty channelId falls back to ChannelUtils.getChannelId().
            object.put("channelId", TextUtils.isEmpty(channelId) ? ChannelUtils.getChannelId() : channelId);
            object.put("adm", DeviceInfoUtils.getNdid(context));
            object.put("device_type", DeviceUtils2.getModel());
            object.put("device_model", DeviceUtils2.getDeviceModel());
        } catch (Exception e) {
            Logger.e("generateDeviceInfo Exception e =" + e.getMessage());
        }
        return object.toString();
    }

}
