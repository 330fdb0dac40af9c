/*
 * Supplies this channel's parameters to ConfigReader. Initialization takes ProductCode and
 * ProductKey from the init JSON, while login and payment add no channel parameters.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.content.Context;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.param.Param;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSDKChannelConfigReader extends ConfigReader {
    public static final String PRODUCT_CODE = "ProductCode";
    public static final String PRODUCT_KEY = "ProductKey";

    public OneSDKChannelConfigReader(Context unityActivity) {
        super(unityActivity);
    }

    @Override
    public HashMap<String, Param> readChannelInitParams(JSONObject initJson) throws JSONException {
        HashMap<String,Param> initParams = new HashMap<>();
        // getString throws JSONException when a key is missing, and that exception leaves this
        // method, so a partly filled map is never returned; each map key matches its Param name.
        initParams.put(PRODUCT_CODE, new Param<>(PRODUCT_CODE, initJson.getString(PRODUCT_CODE), true));
        initParams.put(PRODUCT_KEY, new Param<>(PRODUCT_KEY, initJson.getString(PRODUCT_KEY), true));
        return initParams;
    }

    @Override
    public HashMap<String, Param> readChannelLoginParams(JSONObject loginJson) throws JSONException {
        // loginJson is not read, and each call returns a fresh empty map.
        HashMap<String,Param> loginParams = new HashMap<>();
        return loginParams;
    }

    @Override
    public HashMap<String, Param> readChannelPayParams(JSONObject payJson) throws JSONException {
        // As with login, payJson is ignored and an empty map is returned.
        HashMap<String, Param> payParams = new HashMap<>();
        return payParams;
    }
}
