// Stand-in for com.onevcat.uniwebview (UniWebView, commercial Unity plug-in): the web view Unity opens by name.
// Private fields name and _webClient are read by reflection (UniWebViewManager).
package com.onevcat.uniwebview;

import android.content.Context;
import android.webkit.WebView;

public class UniWebView extends WebView {
    private final String name;
    private final UniWebViewClient _webClient;

    /** As the plug-in does when Unity opens a view: JavaScript on, own client, registered under its name, on screen. */
    public UniWebView(Context context, String name) {
        super(context);
        this.name = name;
        getSettings().setJavaScriptEnabled(true);
        _webClient = new UniWebViewClient();
        setWebViewClient(_webClient);
        ContainerManager.Companion.getInstance().add(this);
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).addContentView(this, new android.view.ViewGroup.LayoutParams(-1, -1));
        }
    }

    public String getName() {
        return name;
    }
}
