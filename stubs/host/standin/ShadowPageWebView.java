// Stands in for the page side of Android's WebView (a Robolectric shadow over ShadowWebView): no script runs, so
// each script the app sends into the page is printed ("page <- ...") and kept, for the host's `page` lines.
package standin;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    /** The scripts sent into any page, in order. */
    public static final List<String> scripts = new ArrayList<>();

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
