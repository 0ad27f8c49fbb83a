/*
 * Hosts a WebView and decides where each link goes. URLs that match a prefix list fetched from a
 * server are stopped with a toast. Stream-like URLs go to the external player named in
 * splash.targetPackage/targetClass, and everything else loads in the WebView. When online,
 * onCreate may show a promo dialog from ConfigLoader, then asks the user to install the player,
 * loads ads, fetches the prefix list and sets up the WebView. When offline, it shows a dialog that
 * ends the process. Pages opened through openUrl are counted in pageCounter; once the count
 * reaches 6, the progress callback shows a second interstitial and resets the count.
 */
package com.dravitro.iptv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class webview_java extends Activity {
    /**
     * Entries are kept encoded and decoded with StringDecoder.decryptPayloadAlt each time a URL is
     * checked; fetchPlaylists only appends, so each onCreate adds the fetched list again.
     */
    public static ArrayList<String> blockedUrls = new ArrayList<>();

    private WebView webView;
    private InterstitialAd interstitialAd;
    private InterstitialAd interstitialAd2;
    private AlertDialog.Builder errorDialogBuilder;
    /**
     * Static, so the count is shared by all instances; it is set to 0 in onCreate and again once
     * the second interstitial is requested.
     */
    static int pageCounter;

    // Standard method to “open” content in external player
    private void openExternal(String url) {
        // The explicit component sends the intent only to the configured player; the URL is passed
        // both as the data URI and as the "path" extra.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setComponent(new ComponentName(splash.targetPackage, splash.targetClass));
        Uri videoUri = Uri.parse(url);
        i.setData(videoUri);
        i.putExtra("path", url);
        i.putExtra("name", "IPTV");
        i.putExtra("decode_mode", (byte) 2);
        i.putExtra("secure_uri", true);

        // When the player's package is not found among installed apps, the install prompt is shown
        // instead of launching, with request code 100.
        if (isAppInstalled(splash.targetPackage)) {
            startActivityForResult(i, 100);
        } else {
            promptInstall();
        }
    }

    // Check provider player installed or not
    private void promptInstall() {
        PackageManager pm = getPackageManager();
        Intent i = pm.getLaunchIntentForPackage(splash.targetPackage);

        // onCreate calls this every time, so the user is asked again on each creation until the
        // player is installed.
        if (!isAppInstalled(splash.targetPackage)) {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
            alertDialog.setMessage(R.string.W_error_msg);
            alertDialog.setCancelable(true);
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    try {
                        goToMarket.setData(Uri.parse("market://details?id=" + splash.targetPackage));
                        startActivity(goToMarket);
                    } catch (Exception e) {
                        goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + splash.targetPackage));
                        startActivity(goToMarket);
                    }
                }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            android.app.AlertDialog dialog = alertDialog.create();
            dialog.show();
        }
    }

    // If no internet access then close the app
    private void showConnectionError() {
        // The dialog can't be cancelled, so OK is the only way out, and it ends the whole process
        // with System.exit(0) instead of just finishing the activity.
        errorDialogBuilder = new AlertDialog.Builder(this);

        errorDialogBuilder.setTitle("Internet Connection Error");
        errorDialogBuilder
                .setCancelable(false)
                .setMessage("Please Connect to internet and try again.");

        errorDialogBuilder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        System.exit(0);
                    }
                });

        errorDialogBuilder.show();
    }

    // If user access content through any of the custom player then it opens content in customplayer
    public class UrlInterceptClient extends WebViewClient {
        private UrlInterceptClient() {
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // A failed sub-resource is ignored. When the page itself fails, an inline error page is
            // loaded and the activity then finishes at once.
            if (!request.isForMainFrame()) return;
            view.loadData("<html><head></head><body><center></br></br></br></br></br></br></br></br><h1>OOPS! Error Occurred</br> </br>Error occuring due to internet connection Issue or server on maintanance.</br></br>Please check your internet connection and relaunch application.</br></br>Or</br></br> Try after sometime. </h1></body></html>", "text/html", null);
            finish();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Blocked prefixes are checked before anything else; on a match, loading stops, a
            // toast is shown and true is returned, so the WebView does not load the URL.
            for (int i = 0; i < blockedUrls.size(); i++) {
                if (url.startsWith(StringDecoder.decryptPayloadAlt(blockedUrls.get(i)))) {
                    view.stopLoading();
                    Toast.makeText(getApplicationContext(), "Check it in Daily playlist 2", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }

            if (url.startsWith("rtmp") || url.endsWith(".flv") || url.endsWith(".m3u8?bitrate=800")
                    || url.endsWith(".mkv") || url.startsWith("acestream://") || url.endsWith("m3u")
                    || url.startsWith("httphost://$http-raw=") || url.startsWith("http://tinyurl.com/")
                    || url.endsWith("?.mx") || url.endsWith(".avi") || url.endsWith(".asf") || url.endsWith(".f4v")
                    || url.startsWith("xmtv://") || url.endsWith("m3u8") || url.endsWith(".mp4") || url.endsWith(".ts")
                    || url.startsWith("http://www.multiurl.com/") || url.startsWith("rtsp://") || url.startsWith("mms:")) {
                openExternal(url);
                return true;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }


    // Fetch the URL prefixes that are not opened in the WebView
    private void fetchPlaylists() {
        // A GET request goes to the URL from StringDecoder.loadBlocklistUrl(); one callback
        // receives the response text and the other receives the error.
        StringRequest req = new StringRequest(Request.Method.GET, StringDecoder.loadBlocklistUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response must be a JSON object holding an array under a decoded
                            // key, and each element's decoded field is appended; a JSONException
                            // partway through keeps the entries already added and shows its
                            // message as a toast.
                            JSONObject obj1 = new JSONObject(response);
                            JSONArray array = obj1.getJSONArray(StringDecoder.shiftLarge1(StringDecoder.shiftBack5Alt("gqfhpqnxy")));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String url = obj.getString(StringDecoder.shiftLarge1(StringDecoder.shiftBack5Alt("zwq")));
                                blockedUrls.add(url);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers override sets a JSON content type and Basic auth, built by
                // Base64-encoding "user:password" from StringDecoder.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                String creds = String.format("%s:%s", StringDecoder.loadAuthUser(), StringDecoder.loadAuthPassword());
                String authString = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", authString);
                return headers;
            }
        };

        // The response arrives asynchronously, so links followed before it returns are checked
        // against an empty or older prefix list.
        Volley.newRequestQueue(getApplicationContext()).add(req);
    }


    // Show dialog if available
    private void showPromoDialog() {
        String imageUrl = ConfigLoader.dialogImageUrl;
        final String buttonUrl = ConfigLoader.dialogButtonUrl;
        boolean isCancelable = ConfigLoader.dialogCancelable;
        String dialogText = ConfigLoader.dialogText;
        // The literal string "null" counts as absent, just like an empty string; the dialog is
        // built only when both the image URL and the button URL are present.
        if (!imageUrl.equals("null") && !buttonUrl.equals("null")) {
            if ((!imageUrl.equals("")) && (!buttonUrl.equals(""))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(webview_java.this);
                builder.setCancelable(isCancelable);
                LayoutInflater layoutInflater = getLayoutInflater();
                View dialogView = layoutInflater.inflate(R.layout.dialog, null);
                ImageView image = dialogView.findViewById(R.id.img);
                Picasso.with(getApplicationContext())
                        .load(imageUrl)
                        .fit()
                        .into(image);
                TextView txtBox = dialogView.findViewById(R.id.text);
                txtBox.setText(dialogText);
                Button itemButton = dialogView.findViewById(R.id.btnok);
                Button itemBtnExit = dialogView.findViewById(R.id.btnexit);
                itemBtnExit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
                itemButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A target that starts with "com." is treated as a package and opened in
                        // the store, falling back to the https page on ActivityNotFoundException;
                        // any other target is opened as a URI. A click on the image does the same.
                        if (buttonUrl.startsWith("com.")) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + buttonUrl)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + buttonUrl)));
                            }
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buttonUrl)));
                        }

                    }
                });
                image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (buttonUrl.startsWith("com.")) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + buttonUrl)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + buttonUrl)));
                            }
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(buttonUrl)));
                        }
                    }
                });
                builder.setView(dialogView);
                AlertDialog d = builder.create();
                d.show();
            }
        }
    }

    // OnClick for buttons:

    public void Load_Countries(View v) {
        // Each of these layout click handlers passes a different ConfigLoader string to openUrl.
        openUrl(ConfigLoader.countriesUrl);
    }

    public void Load_Cricket(View v) {
        openUrl(ConfigLoader.cricketUrl);
    }

    public void Load_Sports(View v) {
        openUrl(ConfigLoader.sportsUrl);
    }

    public void Load_Mix(View v) {
        openUrl(ConfigLoader.mixUrl);
    }

    public void Load_Others(View v) {
        openUrl(ConfigLoader.othersUrl);
    }

    public void load_list(View v) {
        openUrl("list");
    }

    public void openUrl(String url) {
        // For example, a config value of "null" opens the recycleview list with the incremented
        // pageCounter passed as "x". The media endings here differ from those in
        // shouldOverrideUrlLoading: they add "m3u/" and ".m3u" but have no scheme checks such as
        // rtmp.
        if ((url.equals("list")) || (url.equals("null"))) {
            pageCounter++;
            Bundle bundle = new Bundle();
            bundle.putInt("x", pageCounter);
            Intent i = new Intent(this, recycleview.class);
            i.putExtras(bundle);
            startActivity(i);
            Toast.makeText(getApplicationContext(), "Daily Playlist 2 Loading...", Toast.LENGTH_SHORT).show();
        } else if (url.endsWith(".flv") || url.endsWith(".m3u8?bitrate=800") || url.endsWith(".mkv")
                || url.endsWith("m3u") || url.endsWith("m3u/") || url.endsWith("?.mx")
                || url.endsWith(".avi") || url.endsWith(".m3u") || url.endsWith(".asf")
                || url.endsWith(".f4v") || url.endsWith("m3u8") || url.endsWith(".mp4")
                || url.endsWith(".ts")) {
            openExternal(url);
        } else {
            webView.loadUrl(url);
            // Only pages loaded in the WebView this way, plus list openings, raise the count that
            // triggers the second interstitial.
            pageCounter++;
        }
    }

    // Load and show a full screen ad
    public void loadInterstitialAd() {
        final String id = ConfigLoader.interstitialAdUnitId;
        // When the id is "null" or empty no ad is requested; otherwise a new InterstitialAd is
        // built and shown as soon as it loads.
        if (!id.equals("null")) {
            if (id != null && !id.equals("")) {
                AdRequest adRequest2 = new AdRequest.Builder().build();
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(id);
                interstitialAd.loadAd(adRequest2);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                });
            }
        }
    }

    public void loadSecondInterstitialAd() {
        // This is called from the progress callback in onCreate and uses its own ad unit id and
        // field.
        final String id = ConfigLoader.interstitial2AdUnitId;
        if (!id.equals("null")) {
            if (id != null && !id.equals("")) {
                AdRequest adRequest2 = new AdRequest.Builder().build();
                interstitialAd2 = new InterstitialAd(this);
                interstitialAd2.setAdUnitId(id);
                interstitialAd2.loadAd(adRequest2);
                interstitialAd2.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (interstitialAd2.isLoaded()) {
                            interstitialAd2.show();
                        }
                    }
                });
            }
        }
    }

    // Check whether a package is installed
    public boolean isAppInstalled(String packageName) {
        // This scans every installed application and compares package names exactly.
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> list = pm.getInstalledApplications(0);

        for (ApplicationInfo applicationInfo : list) {
            if (applicationInfo.packageName.equals(packageName))
                return true;
        }
        return false;
    }

    // Load banner ad
    public void loadBannerAd() {
        final String id = ConfigLoader.bannerAdUnitId;
        // The adMobView container must be a RelativeLayout with RelativeLayout parameters, or the
        // casts throw; the banner is added to it centred horizontally.
        if (!id.equals("null") && !id.equals("")) {
            // loading layout weherein we add the admob banner ad
            final View view = findViewById(R.id.adMobView);

            // adding rule for the parent view
            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) view.getLayoutParams());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            view.setLayoutParams(layoutParams);

            AdView mAdView = new AdView(getApplicationContext());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(id);
            ((RelativeLayout) view).addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);
        webView = findViewById(R.id.webview);
        // The count restarts with each new instance, even though the field is static.
        pageCounter = 0;

        if (NetworkUtil.isNetworkAvailable(webview_java.this)) {

            if (ConfigLoader.showDialog) {
                showPromoDialog();
            }
            promptInstall();
            loadInterstitialAd();
            loadBannerAd();
            fetchPlaylists();
            webView.setHorizontalScrollBarEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setUseWideViewPort(true);
            webView.setInitialScale(1);
            // This restores the WebView history that onSaveInstanceState stored in the bundle.
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            }
            webView.setWebViewClient(new UrlInterceptClient());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    // The check fires on a progress update for a page that isn't finished once
                    // pageCounter is at least 6. The reset to 0 stops later updates for the same
                    // page from requesting the ad again.
                    if (view.getProgress() != 100 && pageCounter >= 6) {
                        loadSecondInterstitialAd();
                        pageCounter = 0;
                    }
                }
            });
            DialogHelper.rateIfDue(this);
        } else {
            showConnectionError();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView state is saved so that onCreate can restore it when the activity is
        // recreated.
        webView.saveState(outState);
    }

}
