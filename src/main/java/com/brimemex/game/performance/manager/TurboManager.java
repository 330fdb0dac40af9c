/*
 * Chooses and owns the platform adapter behind PerformanceSDK: init looks up or creates an adapter
 * for the configured platform and starts it, and only when that adapter reports success does it
 * become the active one that later calls forward to. Until then, and after a failed init, the
 * forwarding methods do nothing. Adapters are cached per platform in adjusterMap, so a second init
 * for the same platform reuses the same instance.
 */
package com.brimemex.game.performance.manager;

import android.content.Context;

import com.brimemex.game.performance.GameCallback;
import com.brimemex.game.performance.InitConfig;
import com.brimemex.game.performance.OnInitStateCallback;
import com.brimemex.game.performance.adjuster.InitCallback;
import com.brimemex.game.performance.adjuster.TurboAdjuster;
import com.brimemex.game.performance.adjuster.VivoAdjuster;
import com.brimemex.game.performance.bean.InitResult;
import com.brimemex.game.performance.common.PhoneInfoType;
import com.brimemex.game.performance.common.TurboPlatform;
import com.brimemex.game.performance.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class TurboManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final TurboManager INSTANCE = new TurboManager();

    public static TurboManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set only from the success callback; null means no init has succeeded yet.
     */
    private TurboAdjuster adjuster;
    private final HashMap<TurboPlatform, TurboAdjuster> adjusterMap = new HashMap<>();

    public void init(Context context, InitConfig config, OnInitStateCallback callback) {
        // Returns without calling the callback; the switch below would also throw on a null
        // platform.
        if (config == null || config.getTurboPlatform() == null) return;
        TurboAdjuster turboAdjuster = getOrCreateAdjuster(config.getTurboPlatform());
        if (turboAdjuster != null) {
            bindAdjuster(turboAdjuster, context, callback);
        }
    }

    private TurboAdjuster getOrCreateAdjuster(TurboPlatform platform) {
        // Only one platform case builds an adapter; any other is logged, nothing is cached and
        // null is returned, so init again ends without calling the callback.
        if (adjusterMap.get(platform) == null) {
            TurboAdjuster adjuster = null;
            switch (platform) {
                case VIVO:
                    adjuster = new VivoAdjuster();
                    break;
                default:
                    Logger2.error("unsupported turbo platform");
                    break;
            }
            if (adjuster != null) {
                adjusterMap.put(platform, adjuster);
            }
        }
        return adjusterMap.get(platform);
    }

    private void bindAdjuster(TurboAdjuster turboAdjuster, Context context, final OnInitStateCallback stateCallback) {
        turboAdjuster.init(context, new InitCallback() {
            @Override
            public void onSucceed() {
                adjuster = turboAdjuster;
                if (stateCallback != null) {
                    stateCallback.onSucceed();
                }
            }

            @Override
            public void onFailed() {
                if (stateCallback != null) {
                    // Failure leaves any previously active adapter in place.
                    stateCallback.onFailed(new InitResult(10001, "No supported turbo found"));
                }
            }
        });
    }

    public void updateGameInfo(String gameInfo) {
        if (adjuster != null) {
            adjuster.updateGameInfo(gameInfo);
        }
    }

    public void updateGameInfo(Map<Object, Object> gameInfoMap) {
        if (adjuster != null) {
            adjuster.updateGameInfo(gameInfoMap);
        }
    }

    public void sendGetPhoneInfo(PhoneInfoType type) {
        if (adjuster != null) {
            adjuster.sendGetPhoneInfo(type);
        }
    }

    public void registerCallBack(GameCallback callback) {
        if (adjuster != null) {
            adjuster.registerCallBack(callback);
        }
    }

    public void release(){
        if (adjuster != null) {
            adjuster.release();
        }
    }
}
