/*
 * Pairs a URL with its parameters; the parameters are serialized to JSON with Gson and then
 * encrypted with the codec's SDK type to form the body.
 */
package com.dorrevik.antiaddiction.net;

import com.google.gson.Gson;

import io.fennemex.oversea.security.FennemexCodecUtil;

import java.util.Map;

/**
 * 接口地址及其参数
 */
public class ApiEntity {
    public String url;
    private Map<String, String> params;

    public ApiEntity(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * 参数转成json后加密, 作为请求体
     */
    public String getEncryptParams() {
        return FennemexCodecUtil.encrypt(FennemexCodecUtil.TYPE_SDK, new Gson().toJson(params));
    }
}
