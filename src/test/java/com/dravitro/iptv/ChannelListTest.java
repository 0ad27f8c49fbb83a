/*
 * Drives the channel list screen, recycleview, under Robolectric, starting from the loaded
 * configuration that Jobs sets before each test. Each test builds the screen through list(). It
 * then checks what the screen shows: the second banner and interstitial, the info dialog, the
 * countdown panels and the error toast of the channel request. It also checks where taps on rows,
 * the countdown and the dialog lead: a store page, the player, a link or a toast. Tests that
 * change ConfigLoader fields depend on the next test's setup putting them back.
 */
package com.dravitro.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ChannelListTest extends Jobs {

    /**
     * setup runs create, start and resume, so the dialogs, ads and the first channel request have
     * begun by the time this returns.
     */
    recycleview list() {
        return Robolectric.buildActivity(recycleview.class).setup().get();
    }

    @Test
    public void showsAdsInfoDialogPastCountdownAndRequestsChannelsAgainOnRefresh() throws Exception {
        recycleview list = list();
        // The banner and the logged interstitial are the second ad ids from Jobs, "banner-2" and
        // "interstitial-2", not the ones the home screen uses.
        assertTrue(((RelativeLayout) list.findViewById(R.id.adMobView2)).getChildAt(0) instanceof AdView);
        assertEquals("show interstitial-2", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
        assertTrue(texts(latestDialog()).contains("New channels"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.LinearLayout10).getVisibility());
        // One second of main looper time is enough for all four countdown panels to go from
        // visible to gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : new int[] {R.id.LinearLayout10, R.id.LinearLayout11, R.id.LinearLayout12, R.id.LinearLayout13}) {
            assertEquals(View.GONE, list.findViewById(id).getVisibility());
        }
        // The channel request finishes off the main thread, so this keeps idling the looper until
        // its error toast has shown.
        waitForToasts(1);
        assertEquals("Error loading data , please try again", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.btnRefresh).performClick();
        // Refresh is proven by a second toast, counted with >= 2, since its text matches the
        // first.
        waitForToasts(2);
    }

    @Test
    public void countdownStopsOnceScreenIsDestroyed() {
        // The controller is kept so the screen can be destroyed before the looper runs.
        ActivityController<recycleview> controller = Robolectric.buildActivity(recycleview.class).setup();
        controller.destroy();
        // After destroy, a second of looper time leaves the first panel visible, so the countdown
        // no longer hides views of a dead screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.LinearLayout10).getVisibility());
    }

    @Test
    public void offlineOnlyToasts() {
        // With no active network the screen gives only the error toast: no dialog is shown and no
        // adapter is set on the list.
        offline();
        recycleview list = list();
        assertEquals("Error loading data , please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(((RecyclerView) list.findViewById(R.id.recycleview)).getAdapter());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsShowTitleAndImageAndTapsOpenAppStorePlayerOrInstallDialog() throws Exception {
        File image = new File(app.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String logo = "file://" + image.getPath();
        recycleview list = list();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        // Three rows cover the routes: a stream URL, a package name and the literal text "null".
        rows.setAdapter(new ChannelAdapter(Arrays.asList(
                new EncryptedSettings("Sport 1", logo, "https://tv.example/sport1.m3u8"),
                new EncryptedSettings("Store", logo, "com.example.tv"),
                new EncryptedSettings("Empty", logo, "null")), list));
        // The RecyclerView creates no child rows until it is measured and laid out; 480x800
        // exactly leaves room for all three.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        View first = rows.getChildAt(0);
        assertEquals("Sport 1", ((TextView) first.findViewById(R.id.txtname)).getText().toString());
        ImageView picture = first.findViewById(R.id.img);
        // The image loads asynchronously, so the test waits until the ImageView has a drawable.
        waitFor(() -> picture.getDrawable() != null);

        // With the player not installed, tapping the stream row adds exactly one dialog, the
        // install prompt.
        int shown = ShadowDialog.getShownDialogs().size();
        first.performClick();
        Dialog install = latestDialog();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        press(install, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + splash.targetPackage, nextStarted().getDataString());
        // Once the player package is installed, even without a launcher activity, the same tap
        // starts splash.targetClass, and nothing else is started.
        install(splash.targetPackage, false);
        first.performClick();
        assertEquals(splash.targetClass, nextStarted().getComponent().getClassName());
        assertNull(nextStarted());

        // The package row opens its store page while the package is missing, then its launcher
        // activity "com.example.tv.Main" once installed as launchable.
        rows.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.tv", nextStarted().getDataString());
        install("com.example.tv", true);
        rows.getChildAt(1).performClick();
        assertEquals("com.example.tv.Main", nextStarted().getComponent().getClassName());
        // The "null" row starts nothing.
        rows.getChildAt(2).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void countdownTapRoutesActionLikeDownload() {
        // The countdown routes ConfigLoader.actionUrl like the download button: a link opens, a
        // missing package opens its store page, other text is toasted and "null" does nothing.
        recycleview list = list();
        View countdown = list.findViewById(R.id.countdown);
        countdown.performClick();
        assertEquals("https://action.example/", nextStarted().getDataString());
        ConfigLoader.actionUrl = "com.example.tv";
        countdown.performClick();
        assertEquals("market://details?id=com.example.tv", nextStarted().getDataString());
        ConfigLoader.actionUrl = "Final on Sunday";
        countdown.performClick();
        assertEquals("Final on Sunday", ShadowToast.getTextOfLatestToast());
        ConfigLoader.actionUrl = "null";
        countdown.performClick();
        assertNull(nextStarted());
    }

    @Test
    public void infoDialogOkAndImageOpenLinkOrStoreAndCancelFinishes() {
        recycleview list = list();
        Dialog info = latestDialog();
        // The OK button and the image both open dialogButtonUrl, and exit finishes the screen.
        info.findViewById(R.id.btnok).performClick();
        assertEquals("https://promo.example/", nextStarted().getDataString());
        info.findViewById(R.id.img).performClick();
        assertEquals("https://promo.example/", nextStarted().getDataString());
        info.findViewById(R.id.btnexit).performClick();
        assertTrue(list.isFinishing());

        // With a package name and no store app, the market: intent cannot resolve, so OK falls
        // back to the web store page STORE plus the package.
        ConfigLoader.dialogButtonUrl = "com.example.promo";
        browserOnly();
        list();
        latestDialog().findViewById(R.id.btnok).performClick();
        assertEquals(STORE + "com.example.promo", nextStarted().getDataString());
    }
}
