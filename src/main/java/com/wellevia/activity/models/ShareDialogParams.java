/*
 * Keeps the call as parsed; SafariOpenInfo extends it.
 */
package com.wellevia.activity.models;

/** A share dialog to open. */
public class ShareDialogParams extends BaseInfo {
    public ShareDialogParams(BaseInfo baseInfo) {
        super(baseInfo);
    }
}
