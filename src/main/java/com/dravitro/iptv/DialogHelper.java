/*
 * Decides when to ask the user to rate the app, shows that prompt, and offers an exit
 * confirmation. rateIfDue keeps a launch counter, a first-launch time and an opt-out flag in the
 * "apprater" preferences and calls showRateDialog once both thresholds are met. The dialog's
 * buttons write through the same editor that rateIfDue created. showExitDialog is independent of
 * the rating logic and requires its context to be a first_java activity.
 */
package com.dravitro.iptv;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogHelper {

    // Constants defining behaviour
    private final static long DAYS_UNTIL_PROMPT = 3;  // Min number of days  before showing the prompt
    private final static long LAUNCHES_UNTIL_PROMPT = 5; // Min number of launches before showing the prompt

    /**
     * Each call counts as one launch, so it should run once per app start.
     */
    public static void rateIfDue(final Context context) {
        //Get shared preferences and check if user should be shown the rate dialog
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the user has opted out, launches are no longer counted.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        //Initialise shared preferences editor and increment launches counts
        SharedPreferences.Editor editor = prefs.edit();
        // A missing count reads as 0, so the first call stores 1.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);


        //Try to get the days count
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A value of 0 means no date is set, which holds on the first call and after Remind me
        // later, so the wait starts from now.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

         //Wait at least n days before opening the dialog
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // DAYS_UNTIL_PROMPT is a long, so the product is computed in long: 3*24*60*60*1000 =
            // 259,200,000 ms. For example, a fifth launch 4 days after the first shows the dialog.
            // A fifth launch after 1 day does not, and the count keeps rising until the first
            // launch after day 3 shows it.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // The dialog is shown but not awaited, so the commit below runs before any button
                // is pressed.
                showRateDialog(context, prefs, editor);
            }
        }

        //commit any editor step
        editor.commit();
    }

    //Show the dialog to user to decide
    public static void showRateDialog(final Context context, final SharedPreferences prefs, final SharedPreferences.Editor editor) {

        // The layout is built in code, and setWidth and setPadding below take pixel values.
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Rate Sports IPTV");

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);



        TextView tv = new TextView(context);
        tv.setText("If you enjoy using Sports IPTV, please take Rateapp moment to rate it. Thanks for your support!");
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);



        Button b1 = new Button(context);
        b1.setText("Rate Sports IPTV");
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (editor != null) {
                    // Choosing to rate is a final answer, so the prompt is never shown again.
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }

                final String appPackageName = "com.dravitro.iptv";

                // Opens this app's own store page, switching to the https page when no activity
                // handles market:.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(context);
        b2.setText("Remind me later");
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    // Resetting to 0 makes the next rateIfDue restart the 3-day wait while
                    // launch_count keeps its value, so the prompt returns on the first launch
                    // after that wait.
                    editor.remove("date_firstlaunch");
                    editor.putLong("date_firstlaunch", 0);
                    editor.commit();

                }
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(context);
        b3.setText("No, thanks");
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    // Sets the same opt-out as rating does, without opening the store.
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();

                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }

    public static void showExitDialog(final Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Are you sure to Exit ?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Throws ClassCastException unless the context passed in is a first_java activity.
                first_java activity  = (first_java) context;
                activity.finish();
                // After finish, System.exit ends the whole process at once.
                System.exit(0);

            }
        });

        builder.setCancelable(true);
        // No only closes the dialog and changes nothing else.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });


        builder.show();
    }

}
