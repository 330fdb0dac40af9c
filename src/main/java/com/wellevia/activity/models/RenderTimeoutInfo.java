/*
 * Adds nothing to PageActionParams; the class itself marks the event.
 */
package com.wellevia.activity.models;

/** The page reports a render timeout. */
public class RenderTimeoutInfo extends PageActionParams {
    public RenderTimeoutInfo(BaseInfo baseInfo) {
        super(baseInfo);
    }
}
