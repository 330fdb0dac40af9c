/*
 * Lets a caller hand over a list-show listener together with a web view id. Subclasses still
 * implement the listener methods, and the id is final, so it is fixed at construction.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.activity.ActivitySDK.OnShowActivityListByTypeListener;

/**
 * A list-show listener that also names the web view the page opens in (sent as "webViewId").
 */
public abstract class ShowActivityListByTypeAbs implements OnShowActivityListByTypeListener {
    private final String webViewId;

    public ShowActivityListByTypeAbs(String webViewId) {
        this.webViewId = webViewId;
    }

    public String getWebViewId() {
        return webViewId;
    }
}
