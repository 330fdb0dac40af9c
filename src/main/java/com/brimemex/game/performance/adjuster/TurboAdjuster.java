/*
 * Base for one platform's connection: subclasses must implement init, which reports through
 * InitCallback, and release, while the four other operations default to empty bodies so a platform
 * can ignore those it lacks.
 */
package com.brimemex.game.performance.adjuster;

import android.content.Context;

import com.brimemex.game.performance.GameCallback;
import com.brimemex.game.performance.common.PhoneInfoType;

import java.util.Map;

public abstract class TurboAdjuster {
    public abstract void init(Context context, InitCallback callback);

    public abstract void release();

    public void sendGetPhoneInfo(PhoneInfoType type) {

    }

    public void registerCallBack(GameCallback callback) {

    }

    public void updateGameInfo(Map<Object, Object> gameInfoMap) {

    }

    public void updateGameInfo(String json) {

    }
}
