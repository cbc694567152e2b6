/*
 * Configures the Capacitor bridge's WebView and cookies, then hides the splash screen exactly
 * once. The page-load callback, the error callback and a 3000 ms fallback timer all call
 * dismissSplashSafely, and the shared splashDismissed flag lets only the first of them run the
 * hide script.
 */
package me.norvono.app;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.WebViewListener;

public class MainActivity extends BridgeActivity {
  /**
   * Set by the first dismissSplashSafely call, so every later call returns early.
   */
  private volatile boolean splashDismissed = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Enable Chrome DevTools debugging for Android WebView in debug builds.
    if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      WebView.setWebContentsDebuggingEnabled(true);
    }

    WebView webView = bridge != null ? bridge.getWebView() : null;
    if (webView != null) {
      WebSettings settings = webView.getSettings();

      // Strip the WebView markers from the user agent.
      String ua = settings.getUserAgentString();
      if (ua != null) {
        // For example, "Linux; Android 14; wv) ... Version/4.0 Chrome/..." loses "; wv" and
        // "Version/4.0 ", and the rest stays unchanged.
        ua = ua.replace("; wv", "").replaceAll("Version/\\d+\\.\\d+\\s*", "");
        settings.setUserAgentString(ua);
      }

      settings.setDomStorageEnabled(true);
      settings.setDatabaseEnabled(true);
      settings.setJavaScriptCanOpenWindowsAutomatically(false);
      settings.setSupportMultipleWindows(false);

      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    if (bridge != null) {
      bridge.addWebViewListener(new WebViewListener() {
        @Override
        public void onPageLoaded(WebView view) {
          CookieManager.getInstance().flush();
          // Cookies are flushed to storage first, and the splash hide waits 400 ms after the page
          // load.
          new Handler(Looper.getMainLooper()).postDelayed(() -> dismissSplashSafely(), 400);
        }

        @Override
        public void onReceivedError(WebView view) {
          dismissSplashSafely();
        }
      });
    }

    // Safety net in case onPageLoaded is skipped in edge cases.
    new Handler(Looper.getMainLooper()).postDelayed(this::dismissSplashSafely, 3000);
  }

  /**
   * Being synchronized makes the flag check and set atomic, so the load callback and the fallback
   * timer can't both evaluate the script. The flag is set even when there is no WebView.
   */
  private synchronized void dismissSplashSafely() {
    if (splashDismissed) {
      return;
    }

    splashDismissed = true;
    WebView webView = bridge != null ? bridge.getWebView() : null;
    if (webView == null) {
      return;
    }

    runOnUiThread(() -> {
      try {
        // Optional chaining and the inner try turn the script into a no-op when the SplashScreen
        // plugin is absent.
        webView.evaluateJavascript(
          "try{window.Capacitor?.Plugins?.SplashScreen?.hide?.({fadeOutDuration:350});}catch(e){}",
          null
        );
      } catch (Exception ignored) {
      }
    });
  }
}
