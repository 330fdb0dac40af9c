/*
 * Copies the order fields out of a OneSDKOrderParams once, in the constructor, and returns them
 * unchanged through the BaseOrderParams init hooks. The passthrough ext value is what the base
 * class receives as its game extra. No order-specific extras are added.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkparams;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;

import java.util.HashMap;

/**
 * 订单参数，取自 OneSDKOrderParams
 */
public class CommonOrderParams extends BaseOrderParams {

    private static final String TAG = "CommonOrderParams";

    private String mOrderNum; // 订单号

    private int mPrice; // 商品金额

    private int mServerId; // 区服id

    private String mProductid; // 商品 ID

    private String mProductName; // 商品名称

    private String mExt; // 透传字段

    /**
     * Every value is read here, so later changes to the source object are not seen by this
     * instance. A null argument throws NullPointerException at the first getter.
     */
    public CommonOrderParams(OneSDKOrderParams oneSDKOrderParams) {
        this.mOrderNum = oneSDKOrderParams.getOrderNum();
        this.mPrice = oneSDKOrderParams.getPrice();
        this.mServerId = oneSDKOrderParams.getServerId();
        this.mProductid = oneSDKOrderParams.getProductId();
        this.mProductName = oneSDKOrderParams.getProductName();
        this.mExt = oneSDKOrderParams.getExt();
    }

    /** 实现父类的字符串get函数 */
    @Override
    public String initOrderNum() {
        return mOrderNum;
    }

    /** 实现父类的整型get函数 */
    @Override
    public int initPrice() {
        return mPrice;
    }

    @Override
    public int initServerId() {
        return mServerId;
    }

    @Override
    public String initProductId() {
        return mProductid;
    }

    @Override
    public String initProductName() {
        return mProductName;
    }

    @Override
    public String initExtraGame() {
        return mExt;
    }

    @Override
    protected HashMap<String, String> initExtraParams(HashMap<String, String> baseHashMap) {
        // The map from the base class is returned as the same object with nothing added.
        return baseHashMap;
    }
}
