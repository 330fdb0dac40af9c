/*
 * Keeps the call as parsed and reads no fields of its own.
 */
package com.wellevia.activity.models;

/** A share for the game to perform. */
public class ShareInfo extends BaseInfo {
    public ShareInfo(BaseInfo baseInfo) {
        super(baseInfo);
    }
}
