/*
 * Keeps the call as parsed; RenderCompleteInfo extends it without adding fields.
 */
package com.wellevia.activity.models;

/** Page render event. */
public class PageParams extends BaseInfo {
    public PageParams(BaseInfo baseInfo) {
        super(baseInfo);
    }
}
