// Stands in for the page side of Android's WebView (a Robolectric shadow over ShadowWebView): no script runs, so
// each script the app sends into the page is printed ("page <- ...") and kept, for the host's `page` lines. The view
// leaves its size, frame and painting to the engine: here the page's content is as large as the view shows it, the
// frame is set as the view asks, and the page paints blank white.
package standin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    /** The scripts sent into any page, in order. */
    public static final List<String> scripts = new ArrayList<>();
    @RealObject
    private WebView real;

    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        real.new PrivateAccess().setMeasuredDimension(View.resolveSize(real.getWidth(), widthSpec), View.resolveSize(real.getHeight(), heightSpec));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return real.new PrivateAccess().super_setFrame(left, top, right, bottom);
    }

    @Implementation
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        sent(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        sent(script);
        // The callback isn't called with a result here, as Android's would be; the host's `page
        // answer` line hands it a value.
        super.evaluateJavascript(script, callback);
    }

    private static void sent(String url) {
        if (url != null && url.startsWith("javascript:")) {
            scripts.add(url);
            String shown = url.replaceAll("\\s+", " ");
            System.out.println("page <- " + (shown.length() > 160 ? shown.substring(0, 160) + "…" : shown));
        }
    }
}
