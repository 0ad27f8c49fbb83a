package com.dravitro.iptv;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bloder.magic.view.MagicButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Main menu screen whose buttons act on values from ConfigLoader's static fields. onCreate binds
 * five MagicButtons and a premium ImageButton to handlers. These open the Play Store, web links, a
 * share chooser or webview_java. onCreate then checks network and configLoaded. If either fails,
 * it shows a blocking error dialog that restarts splash or exits. Otherwise it sets the premium
 * badge and requests the interstitial, the notification dialog and the banner, in that order.
 */
public class first_java extends AppCompatActivity {
    MagicButton startButton, helpButton, rateButton, downloadButton, shareButton;
    private InterstitialAd interstitialAd;
    TextView notificationText;
    ImageButton premiumButton;
    /**
     * Copied once, when the activity object is constructed; a later change to
     * ConfigLoader.premiumUrl is not seen by this instance.
     */
    final String premiumUrl = ConfigLoader.premiumUrl;

    private void showConnectionErrorDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(first_java.this);
        alertbox.setTitle(R.string.connectionerror_title);
        // Not cancelable, so the user must choose either OK or Exit.
        alertbox.setCancelable(false).setMessage(R.string.connectionerror_msg);

        alertbox.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // OK starts splash and finishes this activity, so the menu is built again
                        // only through splash.
                        Intent intent = new Intent(first_java.this, splash.class);
                        startActivity(intent);
                        finish();
                    }
                });

        alertbox.setNegativeButton("Exit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                        // finish alone would leave the process running; System.exit ends it right
                        // after.
                        System.exit(0);
                    }
                });

        alertbox.show();
    }

    private void showNotificationDialog() {
        // Turns each two-character backslash-n sequence from the config into a real line break,
        // e.g. Hi\nThere becomes two lines.
        String msg = ConfigLoader.notificationMessage.replace("\\n", System.getProperty("line.separator"));

        AlertDialog.Builder alertbox = new AlertDialog.Builder(first_java.this);
        alertbox.setCancelable(true).setMessage(msg);
        alertbox.show();
    }

    /**
     * Chooses an action by prefix: com. means a package name, http means a web link, and any other
     * text is shown as a toast.
     */
    public void Download(View view) {
        String downloadTarget = ConfigLoader.downloadTarget;

        if (downloadTarget.startsWith("com.")) {
            // Returns null when no app with that package is installed, which leads to the store
            // branch.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(downloadTarget);

            if (launchIntent == null) {
                try {
                    // If no app handles market: links, startActivity throws; the catch swaps in
                    // the web store URL, which is launched below.
                    launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + downloadTarget));
                    startActivity(launchIntent);
                    return;
                } catch (Exception e) {
                    launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + downloadTarget));
                }
            }

            // Launches either the installed app or the web store fallback built in the catch.
            startActivity(launchIntent);
        } else if (downloadTarget.startsWith("http")) {
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadTarget));
            startActivity(launchIntent);
        } else {
            Toast.makeText(getApplicationContext(), downloadTarget, Toast.LENGTH_SHORT).show();
        }
    }

    public void HowToUse(View view) {
        String how = ConfigLoader.helpUrl;

        // The literal text null and an empty string both mean no help link, so nothing happens.
        if (how.equals("null") || how.equals("")) {
            // do nothing
        } else if (how.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(how));
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), how, Toast.LENGTH_SHORT).show();
        }
    }

    public void Premium(View view) {
        String message = ConfigLoader.premiumMessage.replace("\\n", System.getProperty("line.separator"));

        // A premium URL starting with http opens a Yes/No confirmation; any other value is shown
        // as a toast.
        if (premiumUrl.startsWith("http")) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(first_java.this);
            builder.setMessage(message);
            builder.setCancelable(true);

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(premiumUrl));
                    startActivity(intent);
                }
            });

            // No only lets the dialog close.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            android.app.AlertDialog alert = builder.create();
            alert.show();
        } else {
            Toast.makeText(getApplicationContext(), premiumUrl, Toast.LENGTH_SHORT).show();
        }
    }

    public void Rate(View view) {
        try {
            // The package id comes from the packageonly string resource, not from ConfigLoader.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.packageonly)));
            startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.packageonly)));
            startActivity(intent);
        }
    }

    public void Share(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        // share_text is a format string whose argument is the app name from the config.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, ConfigLoader.appName));
        startActivity(Intent.createChooser(intent, "Share using : "));
    }

    public void StartWebview(View view) {
        Intent intent = new Intent(this, webview_java.class);
        startActivity(intent);
    }

    /**
     * Does nothing when the banner id is the text null or empty; otherwise it centres the
     * adMobView container and adds a new SMART_BANNER AdView to it.
     */
    public void loadBannerAd() {
        String appId = ConfigLoader.bannerAdUnitId;

        if (appId.equals("null") || appId.equals("")) {
            // do nothing
        } else {
            View adView = findViewById(R.id.adMobView);
            // The cast requires adMobView's parent to be a RelativeLayout; the later addView cast
            // requires adMobView itself to be one.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adView.setLayoutParams(params);

            AdView adView1 = new AdView(this.getApplicationContext());
            adView1.setAdSize(AdSize.SMART_BANNER);
            adView1.setAdUnitId(appId);

            ((RelativeLayout) adView).addView(adView1);

            adView1.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Requests an interstitial with the config id and shows it as soon as its listener reports it
     * has loaded.
     */
    public void loadInterstitialAd() {
        String appId = ConfigLoader.interstitialAdUnitId;

        if (appId.equals("null") || appId.equals("")) {
            // do nothing
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId(appId);
            this.interstitialAd.loadAd(adRequest);

            this.interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens DialogHelper's exit dialog instead of simply closing the screen.
        DialogHelper.showExitDialog(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first);

        // Views are bound before the config check so the error path can clear the notification
        // badge.
        this.notificationText = findViewById(R.id.notification_1);
        this.premiumButton = findViewById(R.id.btnpremium);
        this.premiumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Premium(view);
            }
        });

        this.helpButton = findViewById(R.id.m_btnhelp);
        this.helpButton.setMagicButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HowToUse(view);
            }
        });

        this.rateButton = findViewById(R.id.m_btnrate);
        this.rateButton.setMagicButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Rate(view);
            }
        });

        this.downloadButton = findViewById(R.id.m_btndownload);
        this.downloadButton.setMagicButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Download(view);
            }
        });

        this.shareButton = findViewById(R.id.m_btnshare);
        this.shareButton.setMagicButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Share(view);
            }
        });

        this.startButton = findViewById(R.id.m_btnstart);
        this.startButton.setMagicButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StartWebview(view);
            }
        });

        // Without network or a loaded config, the badge is cleared and the error dialog shown; the
        // return skips every ad and dialog below.
        if (NetworkUtil.isNetworkAvailable(this) && ConfigLoader.configLoaded) {
            // do nothing
        } else {
            this.notificationText.setText("");
            showConnectionErrorDialog();
            return;
        }

        if (NetworkUtil.isNetworkAvailable(this) && ConfigLoader.configLoaded) {
            // A premium URL starting with http shows a 1 badge on the notification text; otherwise
            // the badge is hidden.
            if (premiumUrl.startsWith("http")) {
                notificationText.setText("1");
                notificationText.setVisibility(View.VISIBLE);
            } else {
                notificationText.setText("");
                notificationText.setVisibility(View.INVISIBLE);
            }

            // The interstitial is requested first, then the notification dialog and banner; each
            // reads ConfigLoader fields, so config must already be loaded.
            loadInterstitialAd();
            showNotificationDialog();
            loadBannerAd();
        }
    }
}
