/*
 * Checks DialogHelper.rateIfDue through the "apprater" preferences it keeps: launch_count,
 * date_firstlaunch and dontshowagain. Each call counts a launch. The prompt shows on the fifth
 * launch once the first launch is more than three days back, and each of its three buttons changes
 * what later launches do.
 */
package com.dravitro.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RatePromptTest extends Jobs {
    /**
     * Milliseconds in a day.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    Activity activity;
    SharedPreferences prefs;

    @Before
    public void screen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same preferences file that DialogHelper reads and writes.
        prefs = app.getSharedPreferences("apprater", 0);
    }

    /** Launches until the prompt shows, the first one four days ago; then presses one choice. */
    void prompt(int choice) {
        DialogHelper.rateIfDue(activity);
        // The first call records the first launch time, which is then moved four days back to pass
        // the three-day check.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        // Launches 2 to 4 stay below the count and show no dialog.
        for (int launch = 2; launch <= 4; launch++) {
            DialogHelper.rateIfDue(activity);
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        DialogHelper.rateIfDue(activity);
        Dialog dialog = latestDialog();
        assertEquals(5, prefs.getLong("launch_count", 0));
        // The choices are children 1 to 3 of the dialog's first content view: rate, remind me
        // later, then no thanks.
        View button = ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(choice);
        button.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fifthLaunchAfterThreeDaysPromptsAndRateOpensStoreForGood() {
        prompt(1);
        assertEquals("market://details?id=com.dravitro.iptv", nextStarted().getDataString());
        // After rating, a further launch leaves the count at 5, so counting has stopped.
        DialogHelper.rateIfDue(activity);
        assertEquals(5, prefs.getLong("launch_count", 0));
    }

    @Test
    public void remindMeLaterRestartsTheDays() {
        prompt(2);
        assertNull(nextStarted());
        // After "remind me later", the next launch shows no new dialog, and the first launch date
        // is reset to within the last day.
        DialogHelper.rateIfDue(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(prefs.getLong("date_firstlaunch", 0) > System.currentTimeMillis() - DAY);
    }

    @Test
    public void noThanksStopsThePrompt() {
        prompt(3);
        assertNull(nextStarted());
        // "No thanks" sets dontshowagain, which stops the prompt.
        assertTrue(prefs.getBoolean("dontshowagain", false));
    }

    @Test
    public void noPromptBeforeThreeDays() {
        // Six launches without moving the first launch date back show no prompt.
        for (int launch = 1; launch <= 6; launch++) {
            DialogHelper.rateIfDue(activity);
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
