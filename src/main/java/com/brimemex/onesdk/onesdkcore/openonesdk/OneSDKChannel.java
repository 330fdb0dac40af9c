package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * How a channel is named in reports, to the user and in its description.
 */
public class OneSDKChannel {
    private String biName;
    private String channelName;
    private String channelDesc;

    public void setBiName(String biName) {
        this.biName = biName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    @Override
    public String toString() {
        return "OneSDKChannel{biName=" + biName + ", channelName=" + channelName + ", channelDesc=" + channelDesc + "}";
    }
}
