/*
 * Tracks WebViews by string id. Each id maps to a WeakReference to its WebView, so registration
 * does not stop collection, and the id is also pushed onto one of two stacks, one for normal
 * WebViews and one for the others, named act here. addWebView registers a WebView and writes its
 * id into the view's tag. getWebViewId reads that tag first; otherwise it scans the map for the
 * same object and caches the id it finds in the tag. Every removal deletes the id from the map and
 * both stacks together, and getInstance gives one shared registry.
 */
package com.wellevia.activity.js;

import android.text.TextUtils;
import android.webkit.WebView;

import com.wellevia.activity.WebActivityDelegate;
import com.wellevia.activity.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class WebViewRegistry {

    /**
     * Raw map from id String to WeakReference of WebView; lookups compare the referent by
     * identity, so a collected WebView, whose reference yields null, matches no non-null view.
     */
    private HashMap webViewMap;
    /**
     * Ids added with isNormal false; whenever this stack is non-empty, its top is the current id.
     */
    private Stack actWebViewStack;
    /**
     * Ids added with isNormal true; consulted only when the act stack is empty.
     */
    private Stack normalWebViewStack;
    /**
     * Delegate kept for callers through setSdk and getSdk; null until setSdk is called.
     */
    private WebActivityDelegate sdk;

    /**
     * Holder idiom: instance is created when this class is first loaded, which getInstance
     * triggers, and class initialization runs only once; the public constructor still allows
     * separate registries.
     */
    private abstract static class InstanceHolder {
        private static WebViewRegistry instance = new WebViewRegistry();
    }

    public WebViewRegistry() {
        this.webViewMap = new HashMap();
        this.actWebViewStack = new Stack<>();
        this.normalWebViewStack = new Stack<>();
        this.sdk = null;
        webViewMap.clear();
        actWebViewStack.clear();
        normalWebViewStack.clear();
    }

    public static WebViewRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Resolves the id through getWebViewId, so the tag wins over a map scan. An id found in the
     * map is removed and true returned. An empty or absent id with a non-empty map triggers a
     * rescan; if an id is then known, it is removed and true returned, otherwise false. With an
     * empty map, a known tag id is still cleared from both stacks, but false is returned.
     */
    public boolean removeWebView(WebView webView) {
        String webViewId = getWebViewId(webView);
        if (webViewMap != null) {
            Logger.d("mWebViewHashMap.size() = " + this.webViewMap.size() + ", webViewId = " + webViewId);
            if (TextUtils.isEmpty(webViewId) || !webViewMap.containsKey(webViewId)) {
                if (webViewMap.size() > 0) {
                    Iterator it = webViewMap.entrySet().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Map.Entry entry = (Map.Entry) it.next();
                        Logger.d("map.getValue() = " + entry.getValue() + ", webView = " + webView);
                        // Compares referents by identity, not by equals.
                        if (entry.getValue() != null && ((WeakReference) entry.getValue()).get() == webView) {
                            webViewId = (String) entry.getKey();
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(webViewId)) {
                        webViewMap.remove(webViewId);
                        actWebViewStack.remove(webViewId);
                        normalWebViewStack.remove(webViewId);
                        return true;
                    }
                }
                if (!TextUtils.isEmpty(webViewId)) {
                    webViewMap.remove(webViewId);
                    actWebViewStack.remove(webViewId);
                    normalWebViewStack.remove(webViewId);
                }
                return false;
            }
            webViewMap.remove(webViewId);
            actWebViewStack.remove(webViewId);
            normalWebViewStack.remove(webViewId);
            return true;
        }
        if (!TextUtils.isEmpty(webViewId)) {
            webViewMap.remove(webViewId);
            actWebViewStack.remove(webViewId);
            normalWebViewStack.remove(webViewId);
        }
        return false;
    }

    /**
     * Act ids take priority: with act stack [a1] and normal stack [n1, n2] the result is a1; with
     * no act ids it is n2; with both empty it is the empty string.
     */
    public String getCurrentWebViewId() {
        if (actWebViewStack.size() > 0) {
            return (String) actWebViewStack.peek();
        }
        if (normalWebViewStack.size() > 0) {
            return (String) normalWebViewStack.peek();
        }
        return "";
    }

    public WebActivityDelegate getSdk() {
        return this.sdk;
    }

    /**
     * Returns the live map, so a caller's changes alter this registry's state without touching the
     * stacks.
     */
    public HashMap getWebViewMap() {
        return this.webViewMap;
    }

    public void clearAll() {
        webViewMap.clear();
        actWebViewStack.clear();
        normalWebViewStack.clear();
    }

    /**
     * Returns the empty string for a null or unmatched view; a non-null tag is cast to String, so
     * the tag slot must hold only the id that addWebView or this method stores.
     */
    public String getWebViewId(WebView webView) {
        String webViewId = "";
        if (webView == null) {
            return webViewId;
        }
        if (webView.getTag() != null) {
            Logger.d("getWebViewId webView.getTag() = " + webView.getTag());
            return (String) webView.getTag();
        }
        Logger.d("getWebViewId mWebViewHashMap = " + this.webViewMap);
        HashMap hashMap = this.webViewMap;
        if (!(hashMap == null || hashMap.size() <= 0)) {
            Logger.d("mWebViewHashMap.size() = " + this.webViewMap.size());
            Iterator it = this.webViewMap.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Map.Entry entry = (Map.Entry) it.next();
                Logger.d("map.getValue() = " + entry.getValue() + ", webView = " + webView);
                if (entry.getValue() != null && ((WeakReference) entry.getValue()).get() == webView) {
                    String id = (String) entry.getKey();
                    // Caches the found id in the tag so later lookups skip the scan.
                    webView.setTag(id);
                    webViewId = id;
                    break;
                }
            }
        }
        Logger.d("webViewId = " + webViewId);
        return webViewId;
    }

    /**
     * A null or empty id returns false; any other id returns true whether or not it was
     * registered.
     */
    public boolean removeWebViewById(String webViewId) {
        if (TextUtils.isEmpty(webViewId)) {
            return false;
        }
        webViewMap.remove(webViewId);
        actWebViewStack.remove(webViewId);
        normalWebViewStack.remove(webViewId);
        return true;
    }

    // Returns the id as passed in, not the generated one.
    public String addWebView(WebView webView, boolean isNormal, String webViewId) {
        // A null view gets the empty string and nothing is stored.
        if (webView == null) {
            return "";
        }
        String finalWebViewId = webViewId;
        if (TextUtils.isEmpty(webViewId)) {
            // An empty id becomes the current time in milliseconds as a decimal string; two such
            // calls in the same millisecond get the same key, and the map keeps only the later
            // view.
            finalWebViewId = String.valueOf(System.currentTimeMillis());
        }
        webViewMap.put(finalWebViewId, new WeakReference(webView));
        if (isNormal) {
            // Stack.add appends, so the new id becomes peek's result; an id added twice sits on
            // the stack twice, and a later Vector.remove(Object) takes out only the first copy.
            normalWebViewStack.add(finalWebViewId);
        } else {
            actWebViewStack.add(finalWebViewId);
        }
        // Tagging lets getWebViewId and removeWebView find the id without scanning the map.
        webView.setTag(finalWebViewId);
        Logger.d("addNewWebView finalWebViewId = " + finalWebViewId);
        return webViewId;
    }

    /**
     * Unlike getCurrentWebViewId, this never falls back to the normal stack.
     */
    public String getActWebViewId() {
        Logger.d("mWebViewHashMap.size() = " + this.webViewMap.size());
        if (actWebViewStack == null || actWebViewStack.size() <= 0) {
            return "";
        }
        Logger.d("mActWebViewQueue.size() = " + actWebViewStack.size());
        return (String) actWebViewStack.peek();
    }

    public void setSdk(WebActivityDelegate webActivityDelegate) {
        this.sdk = webActivityDelegate;
    }

}
