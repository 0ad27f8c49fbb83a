/*
 * Drives the web screen, webview_java, from the configuration that Jobs loads. It checks the
 * offline error, the promo and player install prompts, ads and WebView settings on start. It calls
 * the installed WebViewClient and WebChromeClient directly to show how a URL is routed (blocked
 * prefix, stream, or page), how load errors end the screen, and how page loads count toward the
 * second interstitial. The category buttons are called with a null View and lead to the list
 * screen, the player or a page.
 */
package com.dravitro.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebScreenTest extends Jobs {

    webview_java web() {
        return Robolectric.buildActivity(webview_java.class).setup().get();
    }

    ShadowWebView webView(webview_java web) {
        return shadowOf((WebView) web.findViewById(R.id.webview));
    }

    /**
     * Calls the client's shouldOverrideUrlLoading the way a WebView navigation would; true means
     * the client handled the URL itself.
     */
    boolean route(webview_java web, String url) {
        return webView(web).getWebViewClient().shouldOverrideUrlLoading((WebView) web.findViewById(R.id.webview), url);
    }

    @Test
    public void offlineShowsErrorWhoseOkExits() {
        offline();
        // Offline, the error dialog is the only dialog shown, and its negative button calls
        // System.exit.
        web();
        Dialog error = latestDialog();
        assertTrue(texts(error).contains("Internet Connection Error"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        blockExit();
        assertThrows(SecurityException.class, () -> press(error, DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void onlineShowsPromoInstallPromptAdsAndSetsUpWebView() throws Exception {
        webview_java web = web();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The promo dialog comes first, then the install prompt, since the player is not
        // installed.
        assertTrue(texts(dialogs.get(0)).contains("New channels"));
        assertTrue(texts(dialogs.get(1)).contains(app.getString(R.string.W_error_msg)));
        press(dialogs.get(1), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + splash.targetPackage, nextStarted().getDataString());
        assertTrue(((RelativeLayout) web.findViewById(R.id.adMobView)).getChildAt(0) instanceof AdView);
        assertEquals("show interstitial-1", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
        // JavaScript is on, file access is off and the wide viewport is on.
        WebSettings settings = ((WebView) web.findViewById(R.id.webview)).getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertFalse(settings.getAllowFileAccess());
        assertTrue(settings.getUseWideViewPort());
        // A launch_count of 1 shows the screen calls rateIfDue once on start.
        assertEquals(1, app.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        // Work started on start ends in a toast off the main thread, and blockedUrls is still
        // empty after it.
        waitForToasts(1);
        assertTrue(webview_java.blockedUrls.isEmpty());
    }

    @Test
    public void installedPlayerIsNotPromptedAndNoDialogWithoutBothLinks() {
        // With the player installed there is no install prompt, and with an empty button link no
        // promo dialog shows even though an image is set.
        install(splash.targetPackage, false);
        ConfigLoader.dialogButtonUrl = "";
        web();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void blockedPrefixStopsWithToast() {
        webview_java web = web();
        webview_java.blockedUrls.add("https://blocked.example/");
        // A URL starting with a blocked prefix is handled with a toast, and nothing is loaded.
        assertTrue(route(web, "https://blocked.example/live.m3u8"));
        assertEquals("Check it in Daily playlist 2", ShadowToast.getTextOfLatestToast());
        assertNull(webView(web).getLastLoadedUrl());
    }

    @Test
    public void failedSubResourceKeepsScreenAndFailedPageFinishesIt() {
        webview_java web = web();
        WebView view = (WebView) web.findViewById(R.id.webview);
        // An error on a sub-resource keeps the screen; an error on the main frame finishes it.
        webView(web).getWebViewClient().onReceivedError(view, request(false), null);
        assertFalse(web.isFinishing());
        webView(web).getWebViewClient().onReceivedError(view, request(true), null);
        assertTrue(web.isFinishing());
    }

    WebResourceRequest request(boolean mainFrame) {
        // Every method of the proxy returns mainFrame, so it can only answer boolean methods such
        // as isForMainFrame.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void streamGoesToInstalledPlayerWithItsExtras() {
        install(splash.targetPackage, false);
        webview_java web = web();
        // An rtmp URL counts as a stream and goes straight to the installed player.
        assertTrue(route(web, "rtmp://live.example/channel"));
        Intent play = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(splash.targetPackage, play.getComponent().getPackageName());
        assertEquals(splash.targetClass, play.getComponent().getClassName());
        assertEquals("rtmp://live.example/channel", play.getStringExtra("path"));
        assertEquals("IPTV", play.getStringExtra("name"));
        // decode_mode is a byte extra equal to 2, and secure_uri is true.
        assertEquals(2, play.getByteExtra("decode_mode", (byte) 0));
        assertTrue(play.getBooleanExtra("secure_uri", false));
    }

    @Test
    public void streamWithoutPlayerPromptsInstallAndOtherLinksLoadInWebView() {
        webview_java web = web();
        int shown = ShadowDialog.getShownDialogs().size();
        // A stream without the player adds exactly one dialog, the install prompt.
        assertTrue(route(web, "https://cdn.example/live.m3u8"));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(texts(latestDialog()).contains(app.getString(R.string.W_error_msg)));
        // A plain page URL loads in the WebView.
        assertTrue(route(web, "https://page.example/"));
        assertEquals("https://page.example/", webView(web).getLastLoadedUrl());
    }

    @Test
    public void categoryButtonsOpenListPlayerOrPageAndSixPagesBringSecondInterstitial() {
        install(splash.targetPackage, false);
        webview_java web = web();
        // Cricket and Mix start the list screen with x set to 1 and 2, and toast that loading has
        // begun.
        web.Load_Cricket(null);
        Intent list = nextStarted();
        assertEquals(recycleview.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("x", 0));
        assertEquals("Daily Playlist 2 Loading...", ShadowToast.getTextOfLatestToast());
        web.Load_Mix(null);
        assertEquals(2, nextStarted().getIntExtra("x", 0));
        // Sports holds an m3u8 URL, so with the player installed it is started for a result.
        web.Load_Sports(null);
        assertEquals("https://sports.example/live.m3u8", shadowOf(web).getNextStartedActivityForResult().intent.getStringExtra("path"));
        web.Load_Countries(null);
        assertEquals("https://countries.example/", webView(web).getLastLoadedUrl());
        web.Load_Others(null);
        web.load_list(null);
        // The six button calls leave the static pageCounter at 5.
        assertEquals(5, webview_java.pageCounter);

        WebView view = (WebView) web.findViewById(R.id.webview);
        // At 5, a progress change shows no further interstitial; the single log entry is the one
        // from start.
        webView(web).getWebChromeClient().onProgressChanged(view, 50);
        idle();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // One more page brings the count to 6, so the next progress change shows interstitial-2
        // and resets pageCounter to 0.
        web.Load_Others(null);
        webView(web).getWebChromeClient().onProgressChanged(view, 50);
        idle();
        assertEquals(0, webview_java.pageCounter);
        assertEquals("show interstitial-2", ShadowLog.getLogsForTag("InterstitialAd").get(1).msg);
    }
}
