/*
 * Holds one url, with a getter and no setter.
 */
package com.wellevia.activity.bean.open;

/** Access url of an uploaded asset. */
public class DownloadResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
