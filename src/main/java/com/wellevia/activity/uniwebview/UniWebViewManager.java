/*
 * Finds the active UniWebView and its web client by reading UniWebView's internal container fields
 * through reflection, then hands that pair to ActivitySDK. It can also hide a web view by name
 * through UniWebViewInterface's static hide method. bindUniWebViewToBridge posts to the main
 * thread. There, getUniWebView finds the view, and getUniWebViewClient reads the client from that
 * same object, so the client lookup depends on the view lookup. Without a view, the client is null
 * and nothing is handed over. Each reflective step catches its own exceptions, logs them and
 * returns null or returns quietly, so a failed lookup never reaches the caller.
 */
package com.wellevia.activity.uniwebview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.onevcat.uniwebview.ContainerManager;
import com.onevcat.uniwebview.UniWebView;
import com.onevcat.uniwebview.UniWebViewClient;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ReflectUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

public class UniWebViewManager {
    public static UniWebViewManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the singleton is created
     * lazily, and class initialization guarantees it is created once.
     */
    private static abstract class InstanceHolder {
        private static final UniWebViewManager instance = new UniWebViewManager();
    }

    private UniWebView getUniWebView() {
        try {
            String uniClz = "com.onevcat.uniwebview.ContainerManager";
            Class clz = ReflectUtils.forName(uniClz);
            Logger.d("getUniWebView clz" + clz);

            // A fresh ContainerManager is built only as the receiver for reading the instance
            // field. The object read from that field, not this new one, is where the containers
            // map is taken from.
            Constructor constructor = clz.getConstructor();
            ContainerManager containerManager = (ContainerManager) constructor.newInstance();

            Field instanceField = clz.getDeclaredField("instance");
            instanceField.setAccessible(true);
            ContainerManager container = (ContainerManager) instanceField.get(containerManager);

            Field field = clz.getDeclaredField("containers");
            field.setAccessible(true);
            Logger.d("getUniWebView f: " + field.getName());

            HashMap hashMap = (HashMap) field.get(container);
            Logger.d("getUniWebView hashMap: " + hashMap.size());
            String name = null;
            // Only the first key the HashMap iterator yields is used, so with several containers
            // the chosen one depends on hash order. With an empty map the name stays null.
            Iterator iterator = hashMap.keySet().iterator();
            if (iterator.hasNext()) {
                name = (String) iterator.next();
                Logger.d("getUniWebView name: " + name);
            }
            // The name is resolved through the public companion accessor. A null container or view
            // along this chain throws and ends in the catch, so the method returns null.
            ContainerManager uniManager = ContainerManager.Companion.getInstance();
            UniWebView uniWebView = uniManager.getUniWebViewContainer(name).getWebView();
            Logger.d("getUniWebView uniWebView: " + uniWebView.getName());
            return uniWebView;
        } catch (Exception e) {
            Logger.e("getUniWebView Exception e = " + e.getMessage());
        }
        return null;
    }

    private UniWebViewClient getUniWebViewClient(UniWebView uniWebView) {
        if (uniWebView == null) {
            return null;
        }
        try {
            String viewClz = "com.onevcat.uniwebview.UniWebView";
            Class uniWebViewClz = ReflectUtils.forName(viewClz);
            Logger.d("getUniWebViewClient clz " + uniWebViewClz);

            // Reads the private _webClient field of the given view. A missing field or a null
            // client (toString on null throws) ends in the catch and returns null.
            Field _webClient = uniWebViewClz.getDeclaredField("_webClient");
            _webClient.setAccessible(true);

            UniWebViewClient uniWebViewClient = (UniWebViewClient) _webClient.get(uniWebView);
            Logger.d("getUniWebViewClient uniWebViewClient " + uniWebViewClient.toString());

            return uniWebViewClient;
        } catch (Exception e) {
            Logger.e("getUniWebViewClient Exception e = " + e.getMessage());
        }
        return null;
    }

    public void bindUniWebViewToBridge() {
        // The lookup and hand-off happen later on the main thread; this method itself returns at
        // once.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UniWebView uniWebView = getUniWebView();
                    UniWebViewClient uniWebViewClient = getUniWebViewClient(uniWebView);
                    // A found view is passed even when the client lookup failed, so setUniWebView
                    // may receive a null client.
                    if (uniWebView != null) {
                        ActivitySDK.getInstance().setUniWebView(uniWebView, uniWebViewClient);
                    } else {
                        Logger.d("bindUniWebViewToBridge uniWebView is null!");
                    }
                } catch (Exception e) {
                    Logger.e("bindUniWebViewToBridge Exception e = " + e.getMessage());
                }
            }
        });
    }

    /**
     * 关闭UniWebView
     */
    public void closeUniWebView(WebView webView) {
        Logger.d("closeUniWebView  webView: " + webView);
        try {
            String UNI_WEBVIEW_CLZ = "com.onevcat.uniwebview.UniWebView";
            Class uniWebViewClz = ReflectUtils.forName(UNI_WEBVIEW_CLZ);
            Logger.d("closeUniWebView uniWebViewClz: " + uniWebViewClz);

            // A null class from ReflectUtils.forName stops the close without logging an error.
            if (uniWebViewClz == null) {
                return;
            }

            String name = null;

            // The name field is read from the passed WebView, so webView must be a UniWebView
            // instance, or the read throws into the catch. An empty or null name ends the close
            // before hide is called.
            Field f = uniWebViewClz.getDeclaredField("name");
            if (f != null) {
                f.setAccessible(true);
                name = (String) f.get(webView);
                Logger.d("closeUniWebView UniWebView name: " + name);
                if (TextUtils.isEmpty(name)) {
                    return;
                }
            }
            String UNI_INTERFACE_CLZ = "com.onevcat.uniwebview.UniWebViewInterface";
            Class uniInterfaceClz = ReflectUtils.forName(UNI_INTERFACE_CLZ);
            Logger.d("closeUniWebView uniInterfaceClz: " + uniInterfaceClz);
            if (uniInterfaceClz != null) {
                Method hideMethod = uniInterfaceClz.getMethod("hide", String.class, boolean.class, int.class, float.class, String.class);
                // hide is invoked statically (null receiver) with the view's name and fixed
                // remaining arguments. Any exception from the reflection or from hide is logged
                // and swallowed.
                hideMethod.invoke(null, name, false, 0, 200.0f, "name");
            }
        } catch (Exception e) {
            Logger.e("closeUniWebView Exception e = " + e.getMessage());
        }
    }
}
