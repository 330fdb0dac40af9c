/*
 * Reads an upload request from the base info's data object into one string per field, so callers
 * use the getters and never touch the JSON.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * An image the page wants uploaded: target url and form field, base64 image with size and
 * quality, extra params (JSON text) signed with the key of signKey's app; headerFlag "1" adds the
 * SDK headers.
 */
public class UploadImageInfo extends BaseInfo {
    private String url;
    private String fieldName;
    private String img;
    private String width;
    private String height;
    private String quality;
    private String params;
    private String signKey;
    private String appId;
    private String headerFlag;

    /**
     * super must run first so that data() has the source object; parseJson then copies each field
     * once, and later changes to that object are not seen here.
     */
    public UploadImageInfo(BaseInfo baseInfo) {
        super(baseInfo);
        parseJson();
    }

    @Override
    protected void parseJson() {
        // optString turns a missing key into an empty string, so no getter returns null; width,
        // height and quality stay as text and are not checked as numbers.
        JSONObject data = data();
        url = data.optString("url");
        fieldName = data.optString("fieldName");
        img = data.optString("img");
        width = data.optString("width");
        height = data.optString("height");
        quality = data.optString("quality");
        params = data.optString("params");
        signKey = data.optString("signKey");
        appId = data.optString("appId");
        headerFlag = data.optString("headerFlag");
    }

    public String getUrl() {
        return url;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getImg() {
        return img;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getQuality() {
        return quality;
    }

    public String getParams() {
        return params;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getHeaderFlag() {
        return headerFlag;
    }
}
