/*
 * A read-only pair of an asset's uuid and its url; the class has no setters.
 */
package com.wellevia.activity.bean.open;

/** Access url of one asset of a batch query. */
public class DownloadListResult {
    private String url;
    private String uuid;

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }
}
