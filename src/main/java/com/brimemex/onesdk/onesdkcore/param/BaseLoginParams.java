/*
 * Abstract holder of channel login values; the getters call the subclass's init methods on every
 * read, and nothing is cached.
 */
package com.brimemex.onesdk.onesdkcore.param;

import java.util.HashMap;

/**
 * What the channel's login gives to the OneSDK login: the channel uid and token, plus the
 * channel's extra values.
 */
public abstract class BaseLoginParams {

    public abstract String initChannelUid();

    public abstract String initChannelToken();

    protected abstract HashMap<String, String> initExtraParams(HashMap<String, String> baseHashMap);

    public String getChannelUid() {
        return initChannelUid();
    }

    public String getChannelToken() {
        return initChannelToken();
    }

    /**
     * Each call hands the subclass a fresh empty map to fill and return.
     */
    public HashMap<String, String> getExtraParams() {
        return initExtraParams(new HashMap<String, String>());
    }
}
