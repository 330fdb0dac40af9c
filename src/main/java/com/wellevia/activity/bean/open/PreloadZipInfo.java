/*
 * Has getters only; each entry ties one page url to one zip url and that zip's MD5 string.
 */
package com.wellevia.activity.bean.open;

/** A zip of sdkaccelerate.json: the page url it serves, the zip's url and its MD5. */
public class PreloadZipInfo {
    private String url;
    private String zipUrl;
    private String md5;

    public String getUrl() {
        return url;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public String getMd5() {
        return md5;
    }
}
