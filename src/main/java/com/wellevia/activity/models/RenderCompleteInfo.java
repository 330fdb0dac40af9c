/*
 * Adds nothing to PageParams; the class itself marks the event.
 */
package com.wellevia.activity.models;

/** The page reports it finished rendering. */
public class RenderCompleteInfo extends PageParams {
    public RenderCompleteInfo(BaseInfo baseInfo) {
        super(baseInfo);
    }
}
