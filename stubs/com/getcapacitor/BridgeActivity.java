// Stand-in for the web-app runtime's BridgeActivity: shows a WebView and loads the web app.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BridgeActivity extends Activity {
  protected Bridge bridge;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    setContentView(webView);
    bridge = new Bridge(webView);
    // Capacitor loads through its local server, not a file URL.
    webView.loadUrl("file:///android_asset/public/index.html");
  }
}
