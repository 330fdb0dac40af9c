// Stand-in for the Rh channel SDK core (closed SDK): its web screen shows the SDK's page (login,
// pay, account) named by the intent's "url"; the page's script reaches RhJsInterface as
// window.RhJsInterface.
package com.dalsabex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new RhJsInterface(this), "RhJsInterface");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
