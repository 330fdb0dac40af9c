/*
 * Static entry points for the game: each forwards to the single TurboManager and catches any
 * Exception, logging it through Logger2 so a failure never reaches the caller. Calls other than
 * init and debuggable do nothing until init has reported success, so the expected order is init,
 * wait for onSucceed, then registerCallBack, updateGameInfo or sendGetPhoneInfo, and release last.
 */
package com.brimemex.game.performance;

import android.content.Context;

import com.brimemex.game.performance.manager.TurboManager;
import com.brimemex.game.performance.common.PhoneInfoType;
import com.brimemex.game.performance.log.Logger2;

import java.util.Map;

public class PerformanceSDK {
    /**
     * Only switches Logger2 output on or off without touching the manager, so it can be called
     * before init.
     */
    public static void debuggable(boolean debuggable) {
        Logger2.setEnabled(debuggable);
    }

    /**
     * The callback may never fire: a null config, a null platform or an unsupported platform makes
     * the manager return without calling it.
     */
    public static void init(Context context, InitConfig config, OnInitStateCallback callback) {
        try {
            TurboManager.getInstance().init(context, config, callback);
        } catch (Exception e) {
            Logger2.exception(e, "init fail");
        }
    }

    public static void updateGameInfo(String json) {
        try {
            TurboManager.getInstance().updateGameInfo(json);
        } catch (Exception e) {
            Logger2.exception(e, "updateGameInfo str failed");
        }
    }

    public static void updateGameInfo(Map<Object, Object> map) {
        try {
            TurboManager.getInstance().updateGameInfo(map);
        } catch (Exception e) {
            Logger2.exception(e, "updateGameInfo map failed");
        }
    }

    public static void sendGetPhoneInfo(PhoneInfoType type) {
        try {
            TurboManager.getInstance().sendGetPhoneInfo(type);
        } catch (Exception e) {
            Logger2.exception(e, "getPhoneInfo failed");
        }
    }

    public static void registerCallBack(GameCallback callback) {
        try {
            TurboManager.getInstance().registerCallBack(callback);
        } catch (Exception e) {
            Logger2.exception(e, "registerCallBack failed");
        }
    }

    public static void release() {
        try {
            TurboManager.getInstance().release();
        } catch (Exception e) {
            Logger2.exception(e, "release failed");
        }
    }
}
