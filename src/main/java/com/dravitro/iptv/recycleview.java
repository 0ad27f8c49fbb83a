package com.dravitro.iptv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel list screen. When network is available, onCreate may show a config-driven info dialog.
 * It then requests banner and interstitial ads, makes the countdown panel open openAction, and
 * starts a one-second countdown timer. Last, it sets up the RecyclerView and calls loadChannels.
 * loadChannels fetches the channel JSON with Basic auth and builds EncryptedSettings entries,
 * which it gives to ChannelAdapter. It also shows the last update time, and the refresh button
 * repeats the same load. The timer keeps posting itself on a Handler until onDestroy removes it.
 */
public class recycleview extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Replaced by a new list on each successful response, so a refresh swaps the contents rather
     * than appending.
     */
    private List<EncryptedSettings> channels;
    ProgressBar progressBar;
    private Button refreshButton;
    private TextView updateText;
    private InterstitialAd interstitialAd;

    private TextView dayText, hourText, minuteText, secondText;
    /**
     * Created in startCountdown; stays null when onCreate takes the no-network branch, which
     * onDestroy checks for.
     */
    private Handler handler;
    private Runnable timerRunnable;
    private ImageView russiaImage;
    /**
     * imageUrl is read from ConfigLoader in onCreate, while actionUrl is read again on each
     * openAction call.
     */
    private String imageUrl, actionUrl;
    private RelativeLayout countdownLayout;

    /**
     * Same dispatch as the menu's Download handler: an installed app, then the market: link, then
     * the web store for com. values; links for http; a toast for other text.
     */
    private void openAction() {
        actionUrl = ConfigLoader.actionUrl;

        if (actionUrl.equals("") || actionUrl.equals("null")) {
            // do nothing
        } else {
            countdownLayout.setClickable(true);

            if (actionUrl.startsWith("com.")) {
                // Null when the package is not installed, which sends the flow to the store links.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(actionUrl);

                if (launchIntent == null) {
                    try {
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + actionUrl));
                        startActivity(launchIntent);
                        return;
                    } catch (Exception e) {
                        // Reached when no app handles market: links; the web URL is launched
                        // below.
                        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + actionUrl));
                    }
                }

                startActivity(launchIntent);
            } else if (actionUrl.startsWith("http")) {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
                startActivity(launchIntent);
            } else {
                Toast.makeText(getApplicationContext(), actionUrl, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadChannels() {
        progressBar = findViewById(R.id.progressbar);
        // The progress bar is hidden only in the success listener.
        progressBar.setVisibility(View.VISIBLE);

        // Requests are created and queued on every call, including each refresh.
        String url = StringDecoder.loadChannelsUrl();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.INVISIBLE);
                channels = new ArrayList<>();

                try {
                    JSONObject json = new JSONObject(response);
                    // The array name is stored transformed and restored by shiftForward5 followed
                    // by shiftLarge1, in that order; the same applies to the three field names
                    // below.
                    JSONArray jsonArray = json.getJSONArray(StringDecoder.shiftLarge1(StringDecoder.shiftForward5("dkoqZgdno")));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);

                        // The values stay encrypted here; EncryptedSettings decrypts them only
                        // when its getters are called.
                        EncryptedSettings encryptedSettings = new EncryptedSettings(data.getString(StringDecoder.shiftLarge1(StringDecoder.shiftForward5("i\\h`"))),
                                data.getString(StringDecoder.shiftLarge1(StringDecoder.shiftForward5("dhbZpmg"))),
                                data.getString(StringDecoder.shiftLarge1(StringDecoder.shiftForward5("gdnoZpmg"))));

                        channels.add(encryptedSettings);
                    }

                    // A new adapter is built on each load, so the list shows exactly the entries
                    // from the latest response.
                    adapter = new ChannelAdapter(channels, recycleview.this);
                    recyclerView.setAdapter(adapter);

                    // The update time is read after the adapter is set; if update is missing, the
                    // list still shows but the error toast also appears.
                    JSONObject update = json.getJSONArray("update").getJSONObject(0);
                    String lastUpdate = update.getString("time");
                    updateText.setText("Last Update : " + lastUpdate);
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error loading data , please try again", Toast.LENGTH_SHORT).show();
                    Log.i("json", e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error loading data , please try again", Toast.LENGTH_SHORT).show();
                // String.valueOf turns a null error message into the text null.
                Log.i("json", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap headers = new HashMap();
                headers.put("Content-Type", "application/json");
                String creds = String.format("%s:%s", StringDecoder.loadAuthUser(), StringDecoder.loadAuthPassword());
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // A new Volley queue is created for each load instead of reusing ConfigLoader's queue.
        Volley.newRequestQueue(recycleview.this).add(request);
    }

    private void loadInterstitialAd() {
        // Uses the second interstitial id from the config, separate from the menu screen's id.
        String appId = ConfigLoader.interstitial2AdUnitId;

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

    /**
     * Skipped when either the image URL or the button URL is empty or the text null; the dialog
     * text may be anything.
     */
    private void showInfoDialog() {
        final String imageUrl = ConfigLoader.dialogImageUrl;
        final String url = ConfigLoader.dialogButtonUrl;
        boolean cancelable = ConfigLoader.dialogCancelable;
        String text = ConfigLoader.dialogText;

        if (imageUrl.equals("null") || url.equals("null") || imageUrl.equals("") || url.equals("")) {
            // do nothing
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(recycleview.this);
            builder.setCancelable(cancelable);
            // Inflated with a null root because the dialog supplies its own container.
            View customLayout = getLayoutInflater().inflate(R.layout.dialog, null);

            ImageView img = customLayout.findViewById(R.id.img);

            try {
                // Image loading errors are swallowed, so the dialog still opens without a picture.
                Picasso.with(getApplicationContext()).load(imageUrl).fit().into(img);
            } catch (Exception e) {}

            TextView info = customLayout.findViewById(R.id.text);
            info.setText(text);

            Button btnok = customLayout.findViewById(R.id.btnok);
            Button btncancel = customLayout.findViewById(R.id.btnexit);
            // The exit button finishes the whole activity, not just the dialog.
            btncancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });

            btnok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // A com. value is treated as a package id and opened in the store; unlike
                    // openAction, installed apps are not checked first.
                    if (url.startsWith("com.")) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
                            return;
                        } catch (ActivityNotFoundException e) {
                            // Falls back to the web store only on ActivityNotFoundException; any
                            // other failure propagates.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
                        }
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });

            // Tapping the image behaves exactly like the OK button.
            img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (url.startsWith("com.")) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
                            return;
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
                        }
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });

            builder.setView(customLayout);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public void startCountdown() {
        try {
            // imageUrl must be assigned before this call, which onCreate does.
            Picasso.with(getApplicationContext()).load(imageUrl).fit().into(russiaImage);
        } catch (Exception e) {}

        handler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // Reschedules itself every second before doing any work, so an exception does not
                // stop the ticking. The loop runs until onDestroy removes it, even after the
                // countdown views are hidden.
                handler.postDelayed(this, 1000);

                try {
                    // The target is a fixed date string parsed on every tick, giving midnight of
                    // that day in the device's default time zone.
                    String strDateTo = "2018-06-14";
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    Date dateTo = dateFormat.parse(strDateTo);
                    Date dateFrom = new Date();

                    // Once the target has passed, the countdown views are hidden on every later
                    // tick.
                    if (dateFrom.after(dateTo)) {
                        hideCountdownViews();
                    } else {
                        // Splits the remaining milliseconds into units, e.g. 90,061,000 ms gives 1
                        // day, leaving 3,661,000, then 1 hour, leaving 61,000, then 1 minute and 1
                        // second.
                        long diff = dateTo.getTime() - dateFrom.getTime();
                        long days = diff / (24 * 60 * 60 * 1000);
                        diff -= days * (24 * 60 * 60 * 1000);
                        long hours = diff / (60 * 60 * 1000);
                        diff -= hours * (60 * 60 * 1000);
                        long minutes = diff / (60 * 1000);
                        diff -= minutes * (60 * 1000);
                        long seconds = diff / 1000;

                        // %02d pads to at least two digits, so 5 shows as 05 and a value over 99
                        // shows in full.
                        dayText.setText(String.format("%02d", days));
                        hourText.setText(String.format("%02d", hours));
                        minuteText.setText(String.format("%02d", minutes));
                        secondText.setText(String.format("%02d", seconds));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The first tick comes one second after start, so the views show their layout text until
        // then.
        handler.postDelayed(timerRunnable, 1000);
    }

    /**
     * Hides the four day/hour/minute/second blocks; repeated calls only set GONE again.
     */
    public void hideCountdownViews() {
        View linearLayoutDay = findViewById(R.id.LinearLayout10);
        linearLayoutDay.setVisibility(View.GONE);

        View linearLayoutHour = findViewById(R.id.LinearLayout11);
        linearLayoutHour.setVisibility(View.GONE);

        View linearLayoutMinute = findViewById(R.id.LinearLayout12);
        linearLayoutMinute.setVisibility(View.GONE);

        View linearLayoutSecond = findViewById(R.id.LinearLayout13);
        linearLayoutSecond.setVisibility(View.GONE);
    }

    public void loadBannerAd() {
        // Uses the second banner id and a FULL_BANNER size, placed in the adMobView2 container,
        // which must be a RelativeLayout.
        String appId = ConfigLoader.banner2AdUnitId;

        if (appId.equals("null") || appId.equals("")) {
            // do nothing
        } else {
            View adView = findViewById(R.id.adMobView2);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adView.setLayoutParams(params);

            AdView adView1 = new AdView(this.getApplicationContext());
            adView1.setAdSize(AdSize.FULL_BANNER);
            adView1.setAdUnitId(appId);

            ((RelativeLayout) adView).addView(adView1);

            adView1.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the pending tick; without this the self-posting runnable would keep the
            // activity referenced after destruction.
            handler.removeCallbacks(timerRunnable);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Without network, the screen shows only a toast; none of the views, ads or timers are set up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview);

        if (NetworkUtil.isNetworkAvailable(this)) {
            // The info dialog appears only when the config flag is true and both dialog URLs are
            // set.
            if (ConfigLoader.showDialog) {
                showInfoDialog();
            }

            loadBannerAd();
            loadInterstitialAd();

            countdownLayout = findViewById(R.id.countdown);
            countdownLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    openAction();
                }
            });

            dayText = findViewById(R.id.txtTimerDay);
            hourText = findViewById(R.id.txtTimerHour);
            minuteText = findViewById(R.id.txtTimerMinute);
            secondText = findViewById(R.id.txtTimerSecond);

            russiaImage = findViewById(R.id.img_russia);
            imageUrl = ConfigLoader.imageUrl;

            startCountdown();

            recyclerView = findViewById(R.id.recycleview);
            // Marks the RecyclerView as fixed size; the list stays empty until the first response
            // sets an adapter.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            channels = new ArrayList<>();

            refreshButton = findViewById(R.id.btnRefresh);
            updateText = findViewById(R.id.txtupdate);

            loadChannels();

            // Refresh repeats the full request, including a new progress display and a new
            // adapter.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    loadChannels();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Error loading data , please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
