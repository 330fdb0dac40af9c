/*
 * Reads a page url's cache entry from the call's data: the url, a disable flag as an int and an
 * expiry as a long.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/** Take-picture cache entry of a page url: disable flag and expiry. */
public class CacheEntry extends BaseInfo {
    private String url;
    private int disable;
    private long expireTime;

    public CacheEntry(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        JSONObject data = data();
        url = data.optString("url");
        disable = data.optInt("disable");
        // Read as a long, so large values are kept whole; a missing key gives 0.
        expireTime = data.optLong("expireTime");
    }

    public String getUrl() {
        return url;
    }

    public int getDisable() {
        return disable;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
