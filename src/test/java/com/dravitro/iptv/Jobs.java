/*
 * Sets up the Robolectric runner and the shared state that all the screen tests start from. Before
 * each test it fills ConfigLoader's static fields as a loaded configuration would, decodes the
 * player package and class, and clears the blocked URL list. After each test it removes the
 * security manager that blockExit installs. Its helpers fake a lost network, installed apps, a
 * device with only a browser, and an exit that throws. They also run the main looper, and read the
 * latest dialog, its visible texts, its buttons and the next started intent.
 */
package com.dravitro.iptv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: they start behind splash's package check and ConfigLoader's hidden
 * request, with ConfigLoader's fields set as a loaded configuration sets them and the player's
 * package and class decoded as splash decodes them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Jobs {
    /**
     * The web store prefix that screens fall back to when no store app resolves a market: intent.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";
    Application app;

    @Before
    public void loadedConfiguration() {
        // Re-seeds the static fields that tests change, so one test's edits do not reach the next.
        app = RuntimeEnvironment.getApplication();
        ConfigLoader.configLoaded = true;
        // Holds a backslash and n, not a line break; HomeTest expects the screens to show it as a
        // line break.
        ConfigLoader.notificationMessage = "Big match\\ntonight";
        ConfigLoader.bannerAdUnitId = "banner-1";
        ConfigLoader.banner2AdUnitId = "banner-2";
        ConfigLoader.interstitialAdUnitId = "interstitial-1";
        ConfigLoader.interstitial2AdUnitId = "interstitial-2";
        ConfigLoader.appName = "Sports IPTV";
        ConfigLoader.helpUrl = "https://help.example/";
        // The promo dialog is on, with both an image and a button link, so the info dialog shows.
        ConfigLoader.showDialog = true;
        ConfigLoader.dialogImageUrl = "file:///promo.png";
        ConfigLoader.dialogButtonUrl = "https://promo.example/";
        ConfigLoader.dialogText = "New channels";
        ConfigLoader.dialogCancelable = true;
        // A package name, so download takes the installed-app or store path.
        ConfigLoader.downloadTarget = "com.example.tv";
        ConfigLoader.premiumUrl = "https://premium.example/";
        ConfigLoader.premiumMessage = "Go\\npremium";
        ConfigLoader.imageUrl = "file:///flag.png";
        ConfigLoader.actionUrl = "https://action.example/";
        ConfigLoader.countriesUrl = "https://countries.example/";
        ConfigLoader.cricketUrl = "list";
        ConfigLoader.sportsUrl = "https://sports.example/live.m3u8";
        ConfigLoader.mixUrl = "null";
        ConfigLoader.othersUrl = "https://others.example/";
        // Decoded the way splash decodes them, so tests compare intents with the real player
        // package and class without writing them out.
        splash.targetPackage = StringDecoder.decryptValue(app.getString(R.string.W_package_1));
        splash.targetClass = StringDecoder.decryptValue(app.getString(R.string.W_package_2));
        // blockedUrls is static, and WebScreenTest adds to it.
        webview_java.blockedUrls.clear();
    }

    @After
    public void allowExit() {
        // Removing the manager lets the runner and later code call System.exit again.
        System.setSecurityManager(null);
    }

    void offline() {
        // With no active network info, NetworkUtil.isNetworkAvailable returns false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** An installed app; with a launcher activity when launchable. */
    void install(String packageName, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Once installed, the package manager knows the package, so checks that look it up
        // succeed.
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            // The MAIN/LAUNCHER filter lets a launch intent for the package resolve to packageName
            // + ".Main".
            addActivity(packageName, filter);
        }
    }

    /** No store app: a started intent must resolve, and only a browser opens web pages. */
    void browserOnly() {
        // checkActivities(true) makes startActivity throw when nothing resolves, as on a device;
        // market: intents then fail while https views reach the browser.
        shadowOf(app).checkActivities(true);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        addActivity("com.example.browser", filter);
    }

    void addActivity(String packageName, IntentFilter filter) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** System.exit throws SecurityException instead of ending the test run. */
    void blockExit() {
        // checkPermission is left empty so installing this manager and any other permission check
        // pass; only checkExit throws, naming the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    static void idle() {
        // Runs only tasks that are already due, without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock too, until done: requests and images finish off it. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms real sleep plus 20 ms looper time, about 10 s; the real
        // sleep gives background threads time to post their results.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Fails the test if the condition never became true.
        assertTrue(done.getAsBoolean());
    }

    static void waitForToasts(int count) throws InterruptedException {
        // >= counts toasts shown earlier in the test too.
        waitFor(() -> ShadowToast.shownToastCount() >= count);
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it must also still be showing.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** The visible, non-empty texts of a view tree, one per line; the start prints them too. */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // INVISIBLE and GONE views are skipped together with all their children. For example, a
        // dialog with title "A" and an empty message gives "A\n".
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                all.append(((TextView) view).getText()).append('\n');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static String texts(Dialog dialog) {
        // The decor view holds the title, message and buttons as well as any custom layout.
        return texts(dialog.getWindow().getDecorView());
    }

    /** Presses a button of an android.app or a support AlertDialog and lets its click run. */
    static void press(Dialog dialog, int which) {
        // The screens use both platform and support AlertDialogs, and each type needs its own
        // getButton.
        View button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Idling runs the dismissal and any work the button's listener posted.
        idle();
    }

    Intent nextStarted() {
        // Each call takes one intent off the queue, so a later null shows that nothing more was
        // started.
        return shadowOf(app).getNextStartedActivity();
    }
}
