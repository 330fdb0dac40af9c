// Stand-in for the QuickSDK host API (closed SDK): finds the channel's adapters the way the host
// does, by the channel name in its config (com.quicksdk.apiadapter.<name>.<Adapter>.getInstance()).
package com.quicksdk;

import android.content.Context;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.utility.AppConfig;

import java.util.HashMap;
import java.util.Map;

final class Adapters {
    private static final Map<String, Object> CACHE = new HashMap<>();

    private Adapters() {
    }

    static synchronized void bind(Context context) {
        AppConfig.getInstance().load(context.getApplicationContext());
    }

    static IActivityAdapter activity() {
        return (IActivityAdapter) get("ActivityAdapter");
    }

    static ISdkAdapter sdk() {
        return (ISdkAdapter) get("SdkAdapter");
    }

    static IUserAdapter user() {
        return (IUserAdapter) get("UserAdapter");
    }

    static IPayAdapter pay() {
        return (IPayAdapter) get("PayAdapter");
    }

    static IExtendAdapter extend() {
        return (IExtendAdapter) get("ExtendAdapter");
    }

    private static synchronized Object get(String name) {
        Object adapter = CACHE.get(name);
        if (adapter == null) {
            String channel = AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
            String className = "com.quicksdk.apiadapter." + channel + "." + name;
            try {
                adapter = Class.forName(className).getMethod("getInstance").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no channel adapter " + className, e);
            }
            CACHE.put(name, adapter);
        }
        return adapter;
    }
}
