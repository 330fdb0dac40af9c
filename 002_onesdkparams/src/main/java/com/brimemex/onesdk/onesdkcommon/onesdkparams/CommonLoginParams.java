/*
 * Supplies login values to the base login parameters: a channel uid with a fixed fallback, an
 * optional channel token, and unchanged extra params.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;

import java.util.HashMap;

public final class CommonLoginParams extends BaseLoginParams {

    private static final String DEFAULT_CHANNEL_UID = "2770552";
    private String mChannelUid;
    private String mChannelToken;

    @Override
    public String initChannelUid() {
        // Only null selects the default, so an empty string passed to setChannelUid is returned as
        // is.
        return null == mChannelUid ? DEFAULT_CHANNEL_UID : mChannelUid;
    }

    public void setChannelUid(String channelUid) {
        this.mChannelUid = channelUid;
    }

    @Override
    public String initChannelToken() {
        // Stays null until setChannelToken is called.
        return mChannelToken;
    }

    public void setChannelToken(String channelToken) {
        this.mChannelToken = channelToken;
    }

    @Override
    protected HashMap<String, String> initExtraParams(HashMap<String, String> map) {
        // Adds no entries and hands back the same map it received.
        return map;
    }
}
