/*
 * Connects Unity's integer permission codes to the Android permission strings used by
 * OnePermissionUtil. Two private tables translate in each direction, and each public method
 * converts on the way in, the way out, or both. GetPermissions fetches the configured permission
 * list as JSON, tags each entry with its Unity code and returns it re-serialized.
 * RequestPermission converts the code to a string, asks the library, and converts the granted
 * permission back before calling the Unity listener.
 */
package com.brimemex.onesdk.bridge.function;

import android.text.TextUtils;

import com.brimemex.onesdk.bridge.bean.WMOnePermissionInfo;
import com.brimemex.onesdk.bridge.callback.OnePermissionCallback;
import com.brimemex.onesdk.bridge.utils.JsonUtil;
import com.brimemex.onesdk.bridge.utils.OneBridgeLog;
import com.brimemex.onesdk.onesdkcore.config.OneSDKInitConfig;
import com.unity3d.player.UnityPlayer;
import com.google.gson.reflect.TypeToken;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import java.util.List;

public class PermissionBridge {

    private PermissionBridge() {
    }

    public static PermissionBridge getInstance() {
        return PermissionBridge.Holder.INSTANCE;
    }

    /**
     * 获取已经适配的权限列表
     */
    public String GetPermissions() {
        // The app id comes from a new OneSDKInitConfig on each call and is turned into a string.
        // The library returns a JSON array of permission entries.
        String permissions = OnePermissionUtil.getPermissions(UnityPlayer.currentActivity.getApplicationContext(), String.valueOf(new OneSDKInitConfig().getOneAppID()));
        OneBridgeLog.d("GetPermissions start permission=" + permissions);
        // An empty response yields null rather than "[]", so the Unity side must handle a null
        // result.
        if (TextUtils.isEmpty(permissions)) {
            return null;
        }
        List<WMOnePermissionInfo> permissionInfos = JsonUtil.fromJson(permissions, new TypeToken<List<WMOnePermissionInfo>>() {
        }.getType());
        // A null parse result and an empty list are treated alike: both return null.
        if (permissionInfos == null || permissionInfos.isEmpty()) {
            return null;
        }
        // The Unity code is derived from each entry's id. For example, id
        // "android.permission.CAMERA" gets permissionType 3, and any id not in the table gets 0.
        for (WMOnePermissionInfo info : permissionInfos) {
            info.setPermissionType(nativeToUnityPermission(info.getId()));
        }
        return JsonUtil.toJson(permissionInfos);
    }

    /**
     * 校验是否授权
     */
    public boolean CheckSelfPermission(int permissionType) {
        OneBridgeLog.d("RequestPermission permissionType=" + permissionType);
        // Codes outside 0..11 map to null, and that null is passed on to the library as it is.
        String permission = unityToNativePermission(permissionType);
        OneBridgeLog.d("RequestPermission permission=" + permission);
        return OnePermissionUtil.checkSelfPermission(UnityPlayer.currentActivity.getApplicationContext(), permission);
    }

    /**
     * 授权申请
     */
    public void RequestPermission(int permissionType, final OnePermissionCallback permissionListener) {
        OneBridgeLog.d("RequestPermission permissionType=" + permissionType);
        String permission = unityToNativePermission(permissionType);
        OneBridgeLog.d("RequestPermission permission=" + permission);
        OnePermissionUtil.requestPermission(UnityPlayer.currentActivity, permission, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                OneBridgeLog.d("RequestPermission permission=" + permission + ", granted=" + granted);
                // A null listener is allowed; in that case the result is only logged.
                if (permissionListener != null) {
                    // This converts back through the inverse table, so a request for 4
                    // (RECORD_AUDIO) reports 4. That holds only while the two tables stay mirror
                    // images.
                    permissionListener.onPermissionResult(nativeToUnityPermission(permission), granted);
                }
            }
        });
    }

    /**
     * 关闭剪切板权限
     */
    public void CloseClipboardPermission() {
        OneBridgeLog.d("CloseClipboardPermission start:");
        OnePermissionUtil.closeClipboardPermission(UnityPlayer.currentActivity.getApplicationContext());
    }

    /**
     * 应用设置详情
     */
    public void OpenApplicationSettings() {
        OneBridgeLog.d("OpenApplicationSettings start:");
        OnePermissionUtil.openApplicationSettings(UnityPlayer.currentActivity);
    }

    /**
     * 权限字符串对应
     */
    private int nativeToUnityPermission(String permission) {
        // Null or empty input returns 0.
        if (TextUtils.isEmpty(permission)) {
            return 0;
        }
        switch (permission) {
            case "android.permission.CLIPBOARD": // 不存在，自定义，用于剪切板权限
                return 0;
            case "android.permission.READ_EXTERNAL_STORAGE":
                return 1;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                return 2;
            case "android.permission.CAMERA":
                return 3;
            case "android.permission.RECORD_AUDIO":
                return 4;
            case "android.permission.ACCESS_COARSE_LOCATION":
                return 5;
            case "android.permission.ACCESS_FINE_LOCATION":
                return 6;
            case "android.permission.CALL_PHONE":
                return 7;
            case "android.permission.READ_CONTACTS":
                return 8;
            case "android.permission.READ_SMS":
                return 9;
            case "android.permission.READ_CALENDAR":
                return 10;
            case "android.permission.BODY_SENSORS":
                return 11;
            default:
                break;
        }
        // Any unlisted permission also returns 0, so 0 covers both clipboard and unrecognized
        // strings.
        return 0;
    }

    /**
     * 权限常量对应
     */
    private String unityToNativePermission(int permissionType) {
        // Inverse of nativeToUnityPermission for codes 0..11. Editing one table without the other
        // breaks the round trip in RequestPermission and the tagging in GetPermissions.
        switch (permissionType) {
            case 0:
                return "android.permission.CLIPBOARD";
            case 1:
                return "android.permission.READ_EXTERNAL_STORAGE";
            case 2:
                return "android.permission.WRITE_EXTERNAL_STORAGE";
            case 3:
                return "android.permission.CAMERA";
            case 4:
                return "android.permission.RECORD_AUDIO";
            case 5:
                return "android.permission.ACCESS_COARSE_LOCATION";
            case 6:
                return "android.permission.ACCESS_FINE_LOCATION";
            case 7:
                return "android.permission.CALL_PHONE";
            case 8:
                return "android.permission.READ_CONTACTS";
            case 9:
                return "android.permission.READ_SMS";
            case 10:
                return "android.permission.READ_CALENDAR";
            case 11:
                return "android.permission.BODY_SENSORS";
            default:
                // Unknown codes produce null, not an exception.
                return null;
        }
    }

    /**
     * Lazily created single instance; see getInstance.
     */
    private static final class Holder {
        private static final PermissionBridge INSTANCE = new PermissionBridge();
    }
}
