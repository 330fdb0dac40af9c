/*
 * Exposes device analytics from DfgaPlatform through a lazily created singleton. getDeviceInfo
 * calls through synchronously on the caller's thread, while identifyAndroidEmulator hands the
 * check to the main thread via a shared Handler and reports the result later through the caller's
 * callback.
 */
package com.brimemex.onefunction.open.sub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.fatigue.util.FatigueLog;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.dfga.sdk.bean.EmulatorInfo;

import java.util.HashMap;

public class AnalyticsAPI {

    private static class InstanceHolder {
        public static final AnalyticsAPI instance = new AnalyticsAPI();
    }

    /**
     * Bound to the main Looper, so posted work runs on the UI thread whichever thread calls in.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private AnalyticsAPI() {
    }

    public static AnalyticsAPI getInstance() {
        return InstanceHolder.instance;
    }

    public HashMap<String, String> getDeviceInfo(Context context) {
        FatigueLog.logDebug("getDeviceInfo");
        return DfgaPlatform.getInstance().getDeviceInfo(context);
    }

    public void identifyAndroidEmulator(final Context context, final IDfgaCommonCallback<EmulatorInfo> callback) {
        FatigueLog.logDebug("identifyAndroidEmulator");
        // Returns at once; the caller hears nothing until the runnable runs and the SDK answers.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DfgaPlatform.getInstance().identifyAndroidEmulator(context, new IDfgaCommonCallback() {
                        @Override
                        public void onCallback(Object o) {
                            // The SDK callback is untyped, so the result is cast to EmulatorInfo
                            // before logging and forwarding; with a null caller callback it is
                            // only logged.
                            handleEmulatorInfo((EmulatorInfo) o);
                        }

                        public void handleEmulatorInfo(EmulatorInfo emulatorInfo) {
                            FatigueLog.logDebug("IdentifyAndroidEmulator emulatorInfo=" + emulatorInfo.toString());
                            if (callback != null){
                                callback.onCallback(emulatorInfo);
                            }
                        }

                    });
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
