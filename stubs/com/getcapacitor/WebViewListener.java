// Stand-in for the web-app runtime's WebViewListener: page events that the Bridge hands on.
package com.getcapacitor;

import android.webkit.WebView;

/**
 * Capacitor has an abstract class with empty methods, not an interface.
 */
public interface WebViewListener {
  void onPageLoaded(WebView webView);

  void onReceivedError(WebView webView);
}
