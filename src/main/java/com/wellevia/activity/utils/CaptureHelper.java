/*
 * Provides the static entry points of the HTML capture flow, plus a helper that writes a data
 * script. captureHtml only posts a CaptureHtmlTask to the main looper, so loading, rendering and
 * the callback all happen later. captureWebView draws a laid-out WebView into a bitmap scaled down
 * by the density; the capture chain calls it once the page reports it is ready. generateJSFile
 * builds a script defining a DATA object of image names, rotations and text, and writes it to a
 * file.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.wellevia.activity.ActivitySDK;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptureHelper {

    /**
     * 加载HTMl文件并渲染截图输出
     *
     * @param htmlPath 本地html文件地址，eg：/Download/xxx..../index.html
     * @param readBytes 是否返回图片字节数据
     * @param callback 回调
     */
    public static void captureHtml(final Activity activity, final String htmlPath, final boolean readBytes,
                                   final ActivitySDK.OnCaptureCallback callback) {
        // The same main-thread handler is passed into the task, which later uses it to post the
        // success or failure callback back to the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new CaptureHtmlTask(activity, callback, readBytes, handler, htmlPath));
    }

    public static Bitmap captureWebView(WebView webView, float density) {
        if (webView.getWidth() == 0 || webView.getHeight() == 0) {
            Log.e("CaptureWebView", "WebView width or height is 0.");
            return null;
        }

        // Dividing by density turns device pixels into CSS-pixel size. If that height would exceed
        // 8190, the divisor is raised so the bitmap height is capped near 8190. Example: height
        // 20000 at density 2 gives 10000 > 8190, so safeDensity = 20000/8190 ≈ 2.44, and a width
        // of 1080 becomes 442. Height 3000 at density 3 keeps density 3, giving a 360×1000 bitmap
        // for width 1080.
        int maxTextureSize = 8190;
        final float safeDensity;
        if ((int) (webView.getHeight() / density) > maxTextureSize) {
            safeDensity = webView.getHeight() / (float) maxTextureSize;
        } else {
            safeDensity = density;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap((int) (webView.getWidth() / safeDensity),
                    (int) (webView.getHeight() / safeDensity), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Translating by the scroll offset, scaled as the bitmap is, draws the currently scrolled
            // region at the origin.
            canvas.translate(-webView.getScrollX() / safeDensity, -webView.getScrollY() / safeDensity);
            // Scaling the canvas by 1/safeDensity shrinks the full-size drawing to fit the smaller
            // bitmap.
            canvas.scale(1 / safeDensity, 1 / safeDensity);
            webView.draw(canvas);
        } catch (Error | Exception e) {
            // Catching Error as well covers an OutOfMemoryError from a large bitmap, which is
            // reported as a null result.
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * @param jsPath            保存路径，eg:Download/xxx/data.js
     * @param renderCaptureList json 数组，eg:[{"path":"Download/xxx/xx.jpg", "rotation":90},...]
     * @param resumeText        写入 content 字段的文本
     */
    public static void generateJSFile(String jsPath, JSONArray renderCaptureList, String resumeText) {
        StringBuilder sb = new StringBuilder("const DATA = {\n" + "  images: [\n");

        if (renderCaptureList != null && renderCaptureList.length() > 0) {
            // A malformed entry throws inside the loop and is skipped silently, so the images list
            // simply omits it.
            for (int i = 0; i < renderCaptureList.length(); i++) {
                try {
                    JSONObject imgData = renderCaptureList.getJSONObject(i);
                    // A missing rotation reads as 0 and is written as a quoted string. Only the
                    // file name after the last slash is kept: Download/xxx/xx.jpg gives xx.jpg, a
                    // path with no slash is kept whole, and a missing path gives an empty src.
                    int rotation = imgData.optInt("rotation");
                    String path = imgData.optString("path");
                    String src = path.substring(path.lastIndexOf("/") + 1);
                    sb.append("    { src: \"").append(src).append("\", rotate: \"").append(rotation).append("\" },\n");
                } catch (Exception e) {
                }
            }
        }

        // 转义模板字符串中的特殊字符，避免文本破坏生成的 JS
        String content = resumeText == null ? null
                : resumeText.replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${");
        // A null resumeText leaves content null, which StringBuilder appends as the text null
        // between the backticks.
        sb.append("  ],\n" + "  content: `").append(content).append("`,\n" + "};\n\n" + "function getDataSource() {\n" + "  return DATA;\n" + "}");

        File file = new File(jsPath);
        FileWriter writer = null;
        try {
            // FileWriter replaces any existing file at jsPath. Write failures are only printed, so
            // the caller gets no signal.
            writer = new FileWriter(file);
            writer.write(sb.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
