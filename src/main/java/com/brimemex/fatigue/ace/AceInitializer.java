/*
 * Each init call loads the ACE domain if FatigueDomains has none yet, then sends one
 * GetAceConfigTask request with the app id, the app key and the fixed value 2, counting the
 * attempt in tries. The result is only logged. onSuccess and onFail clear the count, while onError
 * keeps it, so repeated calls after errors climb toward the limit checked before sending.
 */
package com.brimemex.fatigue.ace;

import android.content.Context;

import com.brimemex.fatigue.ace.bean.ConfigResult;
import com.brimemex.fatigue.callback.ResultCallback;
import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.request.GetAceConfigTask;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil2;
import com.brimemex.fatigue.util.SdkInfoUtil;

/**
 * Fetches the ACE config from the current core domain; a network failure moves the task to the
 * next domain (FatigueDomains.switchAceDomain), which starts this again, once per core domain.
 */
public enum AceInitializer {
    INSTANCE;

    /**
     * Attempts since the last reset, shared by every call on the enum instance.
     */
    private int tries;

    public void init(Context context) {
        if (FatigueDomains.getAceUrl() == null) {
            FatigueDomains.initAceDomain(context);
        }
        String[] domains = SdkInfoUtil.getCoreDomains(context);
        // The limit is the core domain count, or 3 when there are none. With two domains, calls
        // one and two send, and the third logs the error, resets tries and sends nothing.
        if (tries >= (domains == null || domains.length == 0 ? 3 : domains.length)) {
            FatigueLog.logError("FatiguePlatform", "[Ace] every core domain failed");
            tries = 0;
            return;
        }
        tries++;
        GetAceConfigTask.create(context, SdkInfoUtil.getAppId(context), 2, SdkInfoUtil.getAppKey(context),
                new ResultCallback<ConfigResult>() {
                    @Override
                    public void onSuccess(ConfigResult response, String msg) {
                        tries = 0;
                        FatigueLog.logDebug("FatiguePlatform", "[Ace] config=" + JsonUtil2.toJson(response.getResult()));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        tries = 0;
                        FatigueLog.logError("FatiguePlatform", "[Ace] fail code=" + code + " msg=" + msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        FatigueLog.logError("FatiguePlatform", "[Ace] error code=" + code + " msg=" + msg);
                    }
                }).execute();
    }
}
