/*
 * Renders a local HTML file in an off-screen WebView so it can be captured as an image. Running on
 * the main thread, run builds and attaches the WebView, registers a RenderReadyBridge under the
 * name Android, and loads the file. When the page finishes, an injected script measures the
 * content and the view is sized to match. On the next pre-draw, a second script waits for load and
 * an animation frame before calling Android.onRenderReady. The bridge then drives capture, saving
 * and the callback, reading this task's activity, handler, readBytes flag and callback. Failures
 * before that point are reported here: -5 for a zero size and -3 otherwise.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.wellevia.activity.ActivitySDK;

import org.json.JSONObject;

class CaptureHtmlTask implements Runnable {
    final Activity activity;
    final ActivitySDK.OnCaptureCallback callback;
    final boolean readBytes;
    /**
     * Main-looper handler from captureHtml, used later to post the final callback back to the main
     * thread.
     */
    final Handler handler;
    final String htmlPath;

    CaptureHtmlTask(Activity activity, ActivitySDK.OnCaptureCallback callback, boolean readBytes, Handler handler, String htmlPath) {
        this.activity = activity;
        this.callback = callback;
        this.readBytes = readBytes;
        this.handler = handler;
        this.htmlPath = htmlPath;
    }

    @Override
    public void run() {
        // WebView must be created and used on the main thread, which this task runs on.
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 👉 启用混合内容
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // 👉 允许加载本地 JS / file://
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // 👉 file:// 页面不可跨域访问
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // 移到屏幕外渲染
        int initialWidth = ScreenUtils.getScreenWidth(activity);
        // Shifting the view past the screen width plus 200 px keeps it laid out and drawn in the
        // window but out of sight.
        webView.setTranslationX(initialWidth + 200);
        // Density is read now and handed to the bridge, which uses it to shrink the captured
        // bitmap to CSS-pixel size.
        float density = activity.getResources().getDisplayMetrics().density;

        ViewGroup decorViewRoot = (ViewGroup) activity.getWindow().getDecorView().getRootView();

        // 宽度占满，高度自适应
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(params);
        // Attaching to the decor root gives the WebView a window so it can lay out and draw. It
        // stays there until CaptureWebViewTask removes it.
        decorViewRoot.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The script below returns a JSON string. When an outer-container element exists,
                // it holds the document scroll width and that element's height plus vertical
                // margins; otherwise it holds the document scroll width and height. totalWidth is
                // sent but never read.
                super.onPageFinished(view, url);

                // 注入 JS 获取网页内容宽高
                webView.evaluateJavascript("(() => {"
                        + "  var outerContainer = document.getElementsByClassName('outer-container')[0];"
                        + "  if (outerContainer) {"
                        + "    var rect = outerContainer.getBoundingClientRect();"
                        + "    var style = window.getComputedStyle(outerContainer);"
                        + "    var marginTop = parseFloat(style.marginTop);"
                        + "    var marginBottom = parseFloat(style.marginBottom);"
                        + "    var marginLeft = parseFloat(style.marginLeft);"
                        + "    var marginRight = parseFloat(style.marginRight);"
                        + "    var totalWidth = rect.width + marginLeft + marginRight;"
                        + "    var totalHeight = rect.height + marginTop + marginBottom;"
                        + "    return JSON.stringify({ width: document.documentElement.scrollWidth, height: totalHeight ,totalWidth:totalWidth});"
                        + "  } else {"
                        + "    return JSON.stringify({ width: document.documentElement.scrollWidth, height: document.documentElement.scrollHeight });"
                        + "  }"
                        + "})()", new ValueCallback<String>() {
                    private void applyContentSize(String json) {
                        try {
                            // evaluateJavascript delivers the returned string JSON-encoded, so
                            // below the outer quotes are cut and escaped quotes restored, turning
                            // "{\"width\":360}" into {"width":360}.
                            Logger.d("ActivitySDK:", "get web content width x height" + json);
                            // 检查 Activity 是否仍有效
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                // If the activity has gone, the size is dropped and no callback is
                                // made.
                                return;
                            }
                            // 解析 JSON
                            json = json.substring(1, json.length() - 1).replace("\\\"", "\"");
                            JSONObject obj = new JSONObject(json);
                            // getInt truncates a fractional value, so a height of 812.5 becomes
                            // 812.
                            int width = obj.getInt("width");
                            int height = obj.getInt("height");
                            if (width == 0 || height == 0) {
                                Logger.d("ActivitySDK:", "get web content width and height is n0");
                                if (callback != null) {
                                    callback.onFail(-5, "fail to get web content width and height");
                                }
                                return;
                            }
                            // 等待渲染完成
                            webView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // Removing itself first makes the listener run once. Since it
                                    // is registered before the resize below, it fires on the next
                                    // pre-draw after that resize. It then injects a script that
                                    // calls Android.onRenderReady after the load event, or at once
                                    // if loading is complete, deferred to the next animation
                                    // frame.
                                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                                    // 页面加载完成后通知截图
                                    webView.evaluateJavascript("(function() {" + "function notify() { requestAnimationFrame(() => Android.onRenderReady()); }" + "if (document.readyState === 'complete') { notify(); }" + "else { window.addEventListener('load', notify); }" + "})()", null);
                                    return true;
                                }
                            });

                            // 获取屏幕密度（縮放因子）
                            float density = activity.getResources().getDisplayMetrics().density;
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            // CSS sizes are scaled to device pixels: 360×800 at density 3 gives
                            // 1080×2400.
                            layoutParams.width = (int) (width * density);
                            layoutParams.height = (int) (height * density);
                            Logger.d("ActivitySDK:", "Width: " + width + ", Height: " + height);
                            webView.setLayoutParams(layoutParams);
                            // Measuring and laying out with EXACTLY specs applies the size at once
                            // instead of waiting for the parent's next layout pass. The invalidate
                            // then requests a draw, which triggers the pre-draw listener.
                            int widthSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY);
                            int heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
                            webView.measure(widthSpec, heightSpec);
                            webView.layout(0, 0, layoutParams.width, layoutParams.height);
                            webView.invalidate();
                        } catch (Error | Exception error) {
                            // Any Error or Exception above, including a malformed JSON result, is
                            // reported as -3.
                            if (callback != null) {
                                callback.onFail(-3, "fail to get web bitmap ");
                            }
                            error.printStackTrace();
                        }
                    }

                    @Override
                    public void onReceiveValue(String result) {
                        applyContentSize(result);
                    }
                });

            }
        });

        webView.addJavascriptInterface(new RenderReadyBridge(this, webView, density, decorViewRoot), "Android");
        if (TextUtils.isEmpty(htmlPath)) {
            Logger.i("load web fail by empty url");
            if (callback != null) {
                callback.onFail(-3, "load web fail by empty url");
            }
            return;
        }
        Logger.i("generate capture html:" + htmlPath);
        // 加载 HTML
        if (htmlPath.startsWith("file://")) {
            webView.loadUrl(htmlPath);
        } else {
            webView.loadUrl("file://" + htmlPath);
        }
    }
}
