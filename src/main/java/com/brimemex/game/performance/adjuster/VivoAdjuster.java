/*
 * Platform adapter that talks to the device service through the shared VgbClient: init connects
 * and relays the outcome, outgoing game data and requests go out as JSON objects, and incoming
 * Bundle messages become a small JSON string for the registered GameCallback. release removes this
 * object's listener and then destroys the client.
 */
package com.brimemex.game.performance.adjuster;

import android.content.Context;
import android.os.Bundle;

import com.brimemex.game.performance.GameCallback;
import com.brimemex.game.performance.common.GameInfoKey;
import com.brimemex.game.performance.common.GameScene;
import com.brimemex.game.performance.common.PhoneInfoType;
import com.brimemex.game.performance.connect.vgb.ConnectListener;
import com.brimemex.game.performance.connect.vgb.MessageListener;
import com.brimemex.game.performance.connect.vgb.VgbClient;
import com.brimemex.game.performance.log.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VivoAdjuster extends TurboAdjuster {
    private GameCallback callback;

    @Override
    public void init(Context context, final InitCallback initCallback) {
        VgbClient.getInstance().setConnectListener(new ConnectListener() {
            @Override
            public void onFailed() {
                initCallback.onFailed();
            }

            @Override
            public void onSucceed() {
                initCallback.onSucceed();
            }
        });
        VgbClient.getInstance().connect();
    }

    @Override
    public void updateGameInfo(String json) {
        try {
            // Invalid JSON throws here and is only logged, so nothing is sent.
            JSONObject j = new JSONObject(json);
            VgbClient.getInstance().send(j);
        } catch (Exception e) {
            Logger2.errorWithThrowable("VivoTurboAdjuster", e, "vivo updateGameInfo error");
        }
    }

    @Override
    public void updateGameInfo(Map<Object, Object> gameInfoMap) {
        // GameInfoKey keys and GameScene values are replaced by their platform codes and
        // everything else is copied unchanged; for example {k: s, "fps": 60}, with k a GameInfoKey
        // and s a GameScene, becomes {k.getVivoKey(): s.getVivoScene(), "fps": 60}. A null map
        // throws here, and only the PerformanceSDK wrapper catches it.
        Map<Object, Object> vivoSDKMap = new HashMap<>(8);
        for (Object key : gameInfoMap.keySet()) {
            Object convertKey = key instanceof GameInfoKey ? ((GameInfoKey) key).getVivoKey() : key;
            Object value = gameInfoMap.get(key);
            Object convertValue = value instanceof GameScene ? ((GameScene) value).getVivoScene() : value;
            vivoSDKMap.put(convertKey, convertValue);
        }
        // The converted map is serialized and then parsed again by the string overload, so both
        // paths share its send and error logging.
        updateGameInfo(new JSONObject(vivoSDKMap).toString());
    }

    @Override
    public void sendGetPhoneInfo(PhoneInfoType type) {
        try {
            JSONObject json = new JSONObject();
            json.put("10", String.valueOf(type.getVivoValue()));
            VgbClient.getInstance().send(json);
        } catch (Exception e) {
            Logger2.exception(e, "Vivo getPhoneInfo ");
        }
    }

    @Override
    public void registerCallBack(GameCallback callback) {
        // The callback is stored before the listener is added, so a message that arrives straight
        // away finds it set.
        this.callback = callback;
        VgbClient.getInstance().addListener(bundleListener);
    }

    @Override
    public void release() {
        VgbClient.getInstance().removeListener(bundleListener);
        VgbClient.getInstance().destroy();
    }

    private final MessageListener bundleListener = new MessageListener() {
        @Override
        public void onMessage(Bundle message) {
            String json = message.getString("value");
            try {
                JSONObject fromVivo = new JSONObject(json);
                Map<Object, Object> map = new HashMap<>();

                // optInt gives -1 when the key is missing or not a number, so -1 stands for absent
                // and a reported value of -1 is dropped as well.
                int temp = fromVivo.optInt("1", -1);
                if (temp != -1) {
                    Logger2.info("vivo onCallback temp: " + temp);
                    map.put("temp", temp);
                }

                int cpuCap = fromVivo.optInt("2", -1);
                if (cpuCap != -1) {
                    map.put("limit", cpuCap);
                    Logger2.info("vivo onCallback cpu Cap: " + cpuCap);
                }

                // The game is called only when at least one field was found and a callback is
                // registered; a message carrying both keys yields one call with both "temp" and
                // "limit".
                if (!map.isEmpty()) {
                    JSONObject backToGame = new JSONObject(map);
                    if (callback != null) {
                        callback.onCallback(backToGame.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
