/*
 * Adds nothing to ShareDialogParams; the raw call holds the details.
 */
package com.wellevia.activity.models;

/** A url to open outside the app. */
public class SafariOpenInfo extends ShareDialogParams {
    public SafariOpenInfo(BaseInfo baseInfo) {
        super(baseInfo);
    }
}
