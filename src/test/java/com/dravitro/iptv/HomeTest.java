/*
 * Drives the home screen, first_java, under Robolectric from the configuration that Jobs loads.
 * Buttons are clicked through tap(), which idles the main looper so posted work runs before the
 * assertions. An unloaded configuration or a lost network gives a connection error dialog. A
 * loaded one gives the notification badge and dialog, a banner and the first interstitial. The
 * buttons route ConfigLoader values: a link is opened, a package is launched or its store page
 * shown, other text is toasted, and "null" or empty is ignored.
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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends Jobs {

    /**
     * setup runs create through resume, so the dialogs and ads started in them are already
     * showing.
     */
    first_java home() {
        return Robolectric.buildActivity(first_java.class).setup().get();
    }

    void tap(first_java home, int id) {
        home.findViewById(id).performClick();
        // Idling lets the click's posted work, such as dialogs and intents, finish before the
        // caller asserts.
        idle();
    }

    @Test
    public void notLoadedShowsConnectionErrorWhoseOkRestartsSplashAndExitFinishes() {
        // Set before the screen is built, because its creation reads the flag.
        ConfigLoader.configLoaded = false;
        first_java home = home();
        Dialog error = latestDialog();
        // The dialog cannot be cancelled, so it goes away only through its buttons.
        assertFalse(shadowOf(error).isCancelable());
        assertTrue(texts(error).contains(app.getString(R.string.connectionerror_title)));
        // The positive button starts splash again and finishes home.
        press(error, DialogInterface.BUTTON_POSITIVE);
        assertEquals(splash.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());

        first_java other = home();
        blockExit();
        // The negative button ends the process through System.exit, which blockExit turns into a
        // SecurityException.
        assertThrows(SecurityException.class, () -> press(latestDialog(), DialogInterface.BUTTON_NEGATIVE));
        // The screen is still finishing after the throw, so finish ran before System.exit.
        assertTrue(other.isFinishing());
    }

    @Test
    public void offlineShowsConnectionErrorEvenWhenLoaded() {
        // A lost network shows the connection error even though configLoaded stays true.
        offline();
        home();
        assertTrue(texts(latestDialog()).contains(app.getString(R.string.connectionerror_msg)));
    }

    @Test
    public void loadedShowsBadgeNotificationBannerAndInterstitial() {
        first_java home = home();
        TextView badge = home.findViewById(R.id.notification_1);
        // The badge reads "1" while premiumUrl is a link.
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // notificationMessage holds a backslash followed by n, and the dialog shows it as a real
        // line break.
        assertTrue(texts(latestDialog()).contains("Big match" + System.lineSeparator() + "tonight"));
        assertTrue(((RelativeLayout) home.findViewById(R.id.adMobView)).getChildAt(0) instanceof AdView);
        assertEquals("show interstitial-1", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void noPremiumLinkHidesBadgeAndNullIdsLoadNoAds() {
        // A premium value that is not a link hides the badge as INVISIBLE, not GONE.
        ConfigLoader.premiumUrl = "Coming soon";
        ConfigLoader.bannerAdUnitId = "null";
        ConfigLoader.interstitialAdUnitId = "";
        first_java home = home();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.notification_1).getVisibility());
        // The banner id "null" adds no AdView, and an empty interstitial id logs nothing even
        // after idling.
        assertEquals(0, ((RelativeLayout) home.findViewById(R.id.adMobView)).getChildCount());
        idle();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    @Test
    public void premiumLinkAsksYesNoAndYesOpensIt() {
        first_java home = home();
        tap(home, R.id.btnpremium);
        Dialog ask = latestDialog();
        // The yes/no prompt shows premiumMessage with its backslash-n turned into a line break,
        // and yes opens the link.
        assertTrue(texts(ask).contains("Go" + System.lineSeparator() + "premium"));
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://premium.example/", nextStarted().getDataString());
    }

    @Test
    public void premiumTextIsToasted() {
        ConfigLoader.premiumUrl = "Coming soon";
        tap(home(), R.id.btnpremium);
        // Premium text that is not a link is toasted directly, without a dialog.
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpOpensLinkToastsTextAndIgnoresNullOrEmpty() {
        first_java home = home();
        // The help value is opened when it is a link and toasted when it is text.
        tap(home, R.id.m_btnhelp);
        assertEquals("https://help.example/", nextStarted().getDataString());
        ConfigLoader.helpUrl = "Ask in the group";
        tap(home, R.id.m_btnhelp);
        assertEquals("Ask in the group", ShadowToast.getTextOfLatestToast());
        // "null" and the empty string neither start an activity nor toast, so exactly one toast is
        // counted across all four taps.
        ConfigLoader.helpUrl = "null";
        tap(home, R.id.m_btnhelp);
        ConfigLoader.helpUrl = "";
        tap(home, R.id.m_btnhelp);
        assertNull(nextStarted());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void downloadLaunchesInstalledAppElseStorePageLinkOrToast() {
        first_java home = home();
        tap(home, R.id.m_btndownload);
        // A package name opens its store page while it is missing, and its launcher activity once
        // installed.
        assertEquals("market://details?id=com.example.tv", nextStarted().getDataString());
        install("com.example.tv", true);
        tap(home, R.id.m_btndownload);
        assertEquals("com.example.tv.Main", nextStarted().getComponent().getClassName());
        // A link opens as is, and other text such as "Soon" is toasted.
        ConfigLoader.downloadTarget = "https://get.example/app.apk";
        tap(home, R.id.m_btndownload);
        assertEquals("https://get.example/app.apk", nextStarted().getDataString());
        ConfigLoader.downloadTarget = "Soon";
        tap(home, R.id.m_btndownload);
        assertEquals("Soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadOfMissingAppWithoutStoreOpensWebStore() {
        // With only a browser installed the market: intent cannot resolve, so download opens the
        // web store page.
        browserOnly();
        tap(home(), R.id.m_btndownload);
        assertEquals(STORE + "com.example.tv", nextStarted().getDataString());
    }

    @Test
    public void rateOpensStorePageElseWebStore() {
        first_java home = home();
        tap(home, R.id.m_btnrate);
        // Rate uses the app's own package, com.dravitro.iptv, with the same store-then-web
        // fallback.
        assertEquals("market://details?id=com.dravitro.iptv", nextStarted().getDataString());
        browserOnly();
        tap(home, R.id.m_btnrate);
        assertEquals(STORE + "com.dravitro.iptv", nextStarted().getDataString());
    }

    @Test
    public void shareOffersChooserWithSubjectAndAppName() {
        // Share wraps an ACTION_SEND text/plain intent in a chooser, with the share_subject string
        // and text that contains appName.
        tap(home(), R.id.m_btnshare);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Sports IPTV"));
    }

    @Test
    public void startOpensWebScreen() {
        tap(home(), R.id.m_btnstart);
        assertEquals(webview_java.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backAsksToExitAndNoKeepsScreen() {
        first_java home = home();
        // Back asks for confirmation; No dismisses the dialog and keeps the screen open.
        home.onBackPressed();
        Dialog exit = latestDialog();
        assertTrue(texts(exit).contains("Are you sure to Exit ?"));
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }
}
