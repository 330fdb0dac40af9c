/*
 * Entry point of the analytics SDK for events and device facts. On first use, uploadEvent fills
 * the shared config in MemoryCache from SDKInfoSyncAPI, then builds an ExtraInfoEvent and
 * completes it; the variant without a task forwards with task id 0. getDeviceInfo copies build
 * values into a map. identifyAndroidEmulator matches build strings against emulator markers and
 * offers the result both as a return value and through a callback.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.core.event.ExtraInfoEvent;
import com.wellevia.dfga.sdk.manager.MemoryCache;
import com.wellevia.sdkinfosync.SDKInfoSyncAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Device facts and the emulator check of the analytics SDK.
 */
public class DfgaPlatform {

    private static final DfgaPlatform INSTANCE = new DfgaPlatform();

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * Signs an event of the given task and stores it for the collector; the app comes from the
     * synced SDK config the first time.
     */
    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> contents) {
        Log.d("DfgaPlatform", "uploadEvent taskId=" + taskId + " key=" + eventKey + " contents=" + contents);
        // The config is built only once; later calls reuse what MemoryCache holds.
        if (MemoryCache.getInstance().getConfig() == null) {
            DfgaConfig config = new DfgaConfig();
            try {
                // A missing or non-numeric app id makes parseInt throw, which drops the event and
                // leaves the config unset, so the next call tries again.
                config.appId = Integer.parseInt(SDKInfoSyncAPI.getAppId(context));
            } catch (NumberFormatException e) {
                Log.e("DfgaPlatform", "uploadEvent no appId");
                return;
            }
            // oneAppId copies appId, and mediaId is the literal text "NULL" rather than null.
            config.oneAppId = config.appId;
            config.platform = "Android";
            config.mediaId = "NULL";
            config.channelId = String.valueOf(SDKInfoSyncAPI.getChannelId(context));
            MemoryCache.getInstance().setConfig(config);
        }
        // The extras are copied into a new HashMap so later changes to the caller's map do not
        // reach the event; a null map stays null.
        new ExtraInfoEvent.Builder().setContext(context).setTaskId(taskId).setKey(eventKey)
                .setExtras(contents == null ? null : new HashMap<>(contents)).setPriority(2).build().complete();
    }

    /** An event that belongs to no task (the activity SDK's page events): task id 0. */
    public void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> contents) {
        uploadEvent(context, 0, eventKey, contents);
    }

    public HashMap<String, String> getDeviceInfo(Context context) {
        // Keys are fixed names; the values are raw build strings plus the app's package name.
        HashMap<String, String> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        info.put("packageName", context.getPackageName());
        return info;
    }

    /**
     * Emulator builds show themselves in the build fingerprint, model, hardware or product.
     */
    public EmulatorInfo identifyAndroidEmulator(Context context) {
        StringBuilder hits = new StringBuilder();
        // Each row holds a label, the build value, then the markers to look for; the inner loop
        // starts at index 2 to skip the first two.
        String[][] checks = {
                {"fingerprint", Build.FINGERPRINT, "generic", "emulator", "vbox"},
                {"model", Build.MODEL, "Emulator", "Android SDK built for", "google_sdk"},
                {"hardware", Build.HARDWARE, "goldfish", "ranchu", "vbox86"},
                {"product", Build.PRODUCT, "sdk_gphone", "google_sdk", "vbox86p"}};
        for (String[] check : checks) {
            for (int i = 2; i < check.length; i++) {
                // A null build value matches nothing, and contains is case-sensitive.
                if (check[1] != null && check[1].contains(check[i])) {
                    hits.append(check[0]).append('=').append(check[1]).append(';');
                    // One hit per row is enough, so each build value is listed at most once, for
                    // example "hardware=ranchu;".
                    break;
                }
            }
        }
        // Any hit gives type 1; extInfo is the joined hits, which is empty for a real device.
        return new EmulatorInfo(hits.length() > 0 ? 1 : 0, hits.toString());
    }

    public void identifyAndroidEmulator(Context context, IDfgaCommonCallback<EmulatorInfo> callback) {
        // Runs on the caller's thread; the callback form adds no threading.
        EmulatorInfo info = identifyAndroidEmulator(context);
        if (callback != null) {
            callback.onCallback(info);
        }
    }
}
