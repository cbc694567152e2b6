/*
 * Robolectric tests that start MainActivity from the package's launch intent and check the WebView
 * settings it applies and when it runs the splash-hiding script. Each test calls launch, which
 * stores the new WebView in a field; later steps fire page events through its shadow's
 * WebViewClient. Timing is checked by advancing the paused main looper with idle.
 */
package me.norvono.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * The exact script the activity must evaluate, so any change to it in MainActivity must be
   * matched here.
   */
  private static final String HIDE =
      "try{window.Capacitor?.Plugins?.SplashScreen?.hide?.({fadeOutDuration:350});}catch(e){}";
  private final Intent launchIntent = RuntimeEnvironment.getApplication().getPackageManager()
      .getLaunchIntentForPackage("me.norvono.app");
  private WebView webView;

  private ShadowWebView launch() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launchIntent).setup().get();
    // The WebView must be child 0 of the content view, where setContentView puts it.
    webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    return shadowOf(webView);
  }

  private static void idle(long ms) {
    idleMainLooper(ms, TimeUnit.MILLISECONDS);
  }

  @Test
  public void launcherStartsMainActivityWithTunedWebView() {
    assertEquals(MainActivity.class.getName(), launchIntent.getComponent().getClassName());
    // The default agent carries "; wv" and "Version/4.0", and cookies start off, so the asserts
    // below prove MainActivity strips both tokens and turns cookies back on.
    RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux; Android 14; Pixel 7; wv)"
        + " AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/120.0.0.0 Mobile Safari/537.36");
    CookieManager.getInstance().setAcceptCookie(false);
    ShadowWebView web = launch();
    var settings = webView.getSettings();
    assertEquals("Mozilla/5.0 (Linux; Android 14; Pixel 7) AppleWebKit/537.36 (KHTML, like Gecko)"
        + " Chrome/120.0.0.0 Mobile Safari/537.36", settings.getUserAgentString());
    assertTrue(settings.getDomStorageEnabled() && settings.getDatabaseEnabled());
    assertFalse(settings.getJavaScriptCanOpenWindowsAutomatically() || settings.supportMultipleWindows());
    assertTrue(CookieManager.getInstance().acceptCookie());
    assertEquals("file:///android_asset/public/index.html", web.getLastLoadedUrl());
  }

  @Test
  public void splashHidesOnceOnPageFinishedAfter400MsOrAtOnceOnError() {
    ShadowWebView web = launch();
    // Page finished starts a 400 ms delay: at 399 ms nothing has run, and the next millisecond
    // runs HIDE.
    web.getWebViewClient().onPageFinished(webView, null);
    idle(399);
    assertNull(web.getLastEvaluatedJavascript());
    idle(1);
    assertEquals(HIDE, web.getLastEvaluatedJavascript());

    web = launch();
    web.getWebViewClient().onReceivedError(webView, null, null);
    assertEquals(HIDE, web.getLastEvaluatedJavascript());
    webView.evaluateJavascript("other", null);
    // After an error has hidden the splash, a later page finish and the 3000 ms fallback add
    // nothing, since "other" stays the last script.
    web.getWebViewClient().onPageFinished(webView, null);
    idle(3000);
    assertEquals("other", web.getLastEvaluatedJavascript());
  }

  @Test
  public void withNoPageEventSplashHidesAt3000Ms() {
    long start = SystemClock.uptimeMillis();
    ShadowWebView web = launch();
    // Measured from before launch, so the fallback lands exactly 3000 ms after start.
    idle(start + 2999 - SystemClock.uptimeMillis());
    assertNull(web.getLastEvaluatedJavascript());
    idle(1);
    assertEquals(HIDE, web.getLastEvaluatedJavascript());
  }
}
