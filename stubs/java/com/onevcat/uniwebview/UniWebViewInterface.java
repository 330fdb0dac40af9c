// Stand-in for com.onevcat.uniwebview (UniWebView, commercial Unity plug-in): the static calls Unity makes.
package com.onevcat.uniwebview;

import android.view.View;

public class UniWebViewInterface {
    /** Hides the named view (no fade is shown here). */
    public static void hide(String name, boolean fade, int edge, float duration, String identifier) {
        UniWebViewContainer container = ContainerManager.Companion.getInstance().getUniWebViewContainer(name);
        if (container != null) {
            container.getWebView().setVisibility(View.GONE);
        }
    }
}
