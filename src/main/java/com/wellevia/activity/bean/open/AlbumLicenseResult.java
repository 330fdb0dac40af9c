/*
 * Holds, through getters only, the licence string, its key and the player app id. playerAppId
 * reads 0 when the reply leaves it out.
 */
package com.wellevia.activity.bean.open;

/** Video-editing and player licence handed out by the server. */
public class AlbumLicenseResult {
    private String license;
    private String licenseKey;
    private int playerAppId;

    public String getLicense() {
        return license;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public int getPlayerAppId() {
        return playerAppId;
    }
}
