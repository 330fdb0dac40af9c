/*
 * One app's preload entry: appId, the list page url, the zips (each a PreloadZipInfo with its own
 * page url and MD5) and plain image urls. The getters return the stored lists themselves.
 */
package com.wellevia.activity.bean.open;

import java.util.List;

/** An app's entry of sdkaccelerate.json: its list page url, zips and images to pre-download. */
public class PreloadResourceData {
    private String appId;
    private String url;
    private List<PreloadZipInfo> zipUrls;
    private List<String> imageUrl;

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public List<PreloadZipInfo> getZipUrls() {
        return zipUrls;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }
}
