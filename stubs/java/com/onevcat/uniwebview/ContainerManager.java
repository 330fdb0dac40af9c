// Stand-in for com.onevcat.uniwebview (UniWebView, commercial Unity plug-in): the registry of open web view
// containers, keyed by the name Unity gives each view. Field names match what UniWebViewManager reads by reflection.
package com.onevcat.uniwebview;

import java.util.HashMap;

public class ContainerManager {
    public static final Companion Companion = new Companion();
    private static final ContainerManager instance = new ContainerManager();
    private final HashMap<String, UniWebViewContainer> containers = new HashMap<>();

    public UniWebViewContainer getUniWebViewContainer(String name) {
        return containers.get(name);
    }

    void add(UniWebView webView) {
        containers.put(webView.getName(), new UniWebViewContainer(webView));
    }

    public static final class Companion {
        public ContainerManager getInstance() {
            return instance;
        }
    }
}
