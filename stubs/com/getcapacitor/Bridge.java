// Stand-in for the web-app runtime's Bridge: holds the WebView and tells listeners of its pages.
package com.getcapacitor;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.ArrayList;

public class Bridge {
  private final WebView webView;
  private final ArrayList<WebViewListener> listeners = new ArrayList<>();

  Bridge(WebView webView) {
    this.webView = webView;
    // Capacitor's own client also serves app files from a local server; this stub only passes on
    // two page events.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        listeners.forEach(listener -> listener.onPageLoaded(view));
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        listeners.forEach(listener -> listener.onReceivedError(view));
      }
    });
  }

  public WebView getWebView() {
    return webView;
  }

  public void addWebViewListener(WebViewListener listener) {
    listeners.add(listener);
  }
}
