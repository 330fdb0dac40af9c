/*
 * Builds OneSDKChannel descriptions from a fixed id-to-name table that is filled once in the
 * constructor. Each getChannel call returns a new object.
 */
package com.brimemex.onesdk.onesdkcore.config;

import android.util.SparseArray;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannel;

/**
 * Display names of the OneSDK channels with small ids (the game's consent texts use the same
 * table).
 */
public class ChannelsReader {
    /**
     * Keyed by channel id. The ids are scattered, and SparseArray stores them without gaps.
     */
    private final SparseArray<String> mNames = new SparseArray<>();

    public ChannelsReader() {
        mNames.put(3, "360");
        mNames.put(6, "小米");
        mNames.put(8, "oppo");
        mNames.put(9, "老虎");
        mNames.put(23, "4399");
        mNames.put(29, "爱奇艺");
        mNames.put(44, "酷派");
        mNames.put(78, "52tt");
    }

    /** Null when the id is not in the table. */
    public OneSDKChannel getChannel(int channelId) {
        String name = mNames.get(channelId);
        if (name == null) {
            return null;
        }
        // A fresh object per call, so a caller that changes it does not affect later lookups. The
        // name is used for both the BI name and the channel name, and the description is the fixed
        // prefix followed by the name.
        OneSDKChannel channel = new OneSDKChannel();
        channel.setBiName(name);
        channel.setChannelName(name);
        channel.setChannelDesc("OneSDK渠道_" + name);
        return channel;
    }
}
