/*
 * Keeps the call as parsed and reads nothing itself; RenderTimeoutInfo extends it.
 */
package com.wellevia.activity.models;

/** Page action event. */
public class PageActionParams extends BaseInfo {
    public PageActionParams(BaseInfo baseInfo) {
        super(baseInfo);
    }
}
