/*
 * Supplies channel login data to the BaseLoginParams base class. The channel uid and token are
 * stored by the setters and returned from the init hooks. initExtraParams adds two entries to the
 * map it receives: the channel type read from Extend, and the platform uid.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.quicksdk.Extend;

import java.util.HashMap;

public final class CommonLoginParams extends BaseLoginParams {

    private static final String CHANNEL_TYPE = "channelType";

    private static final String PLATFORMUID = "platformUid";

    private String mChannelUid; // 登录渠道返回的uid
    private String mChannelToken; // 登录渠道返回的token
    private String mPlatformUid;

    @Override
    public String initChannelUid() {
        return mChannelUid;
    }

    /**
     * 设置渠道用户ID
     *
     * @param channelUid 渠道用户id
     */
    public void setChannelUid(String channelUid) {
        this.mChannelUid = channelUid;
    }

    @Override
    public String initChannelToken() {
        return mChannelToken;
    }

    /**
     * 设置渠道token
     *
     * @param channelToken 渠道token
     */
    public void setChannelToken(String channelToken) {
        this.mChannelToken = channelToken;
    }

    /**
     * 设置平台用户ID
     *
     * @param platformUid 平台用户id
     */
    public void setPlatformUid(String platformUid) {
        // A null platform uid is stored as an empty string, so the extra-params map gets ""
        // instead of null. If this setter is never called, the field stays null and null is what
        // goes into the map.
        mPlatformUid = (platformUid == null ? "" : platformUid);
    }

    @Override
    protected HashMap<String, String> initExtraParams(HashMap<String, String> baseHashMap) {
        // 渠道类型
        baseHashMap.put(CHANNEL_TYPE, String.valueOf(Extend.getInstance().getChannelType()));
        // 设置平台用户ID
        baseHashMap.put(PLATFORMUID, mPlatformUid);
        return baseHashMap;
    }
}
