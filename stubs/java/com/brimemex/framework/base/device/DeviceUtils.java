// Stand-in for the maker's device framework (closed): a device UUID derived from ANDROID_ID, or a saved random one.
package com.brimemex.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.brimemex.framework.base.ad.BaseframeworkAccessType;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceUtils {

    private static String sSdkType;

    public static void setSdkType(Context context, String sdkType) {
        sSdkType = sdkType;
    }

    /**
     * The same device gives the same UUID: from ANDROID_ID when the device has one, else a random
     * UUID kept in the app's preferences.
     */
    public static String getDeviceUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        }
        SharedPreferences sp = context.getSharedPreferences("base_framework_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * Like the MIIT lookup it stands for, this answers later, on the main thread, with the id.
     */
    public static void getDeviceUUID(Context context, BaseframeworkAccessType type, MiitSDKListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onMiitSDKFinishValidation(getDeviceUUID(context)));
    }
}
