/*
 * Fetches a remote JSON configuration and keeps each decoded value in static fields that the other
 * screens read directly. loadConfig first replaces the default HTTPS socket factory. It then
 * builds a Volley queue on the application context and queues an authenticated GET. The response
 * listener passes each field through StringDecoder.decryptPayload and sets configLoaded only after
 * every key has been read. A missing key or a network error leaves configLoaded false. The request
 * is asynchronous, so the fields keep their earlier values (null at first) until a response is
 * handled.
 */
package com.dravitro.iptv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader implements Runnable {
    /**
     * Replaced by a new queue on every loadConfig call, so only the most recent queue is kept
     * here.
     */
    static RequestQueue requestQueue;
    /**
     * Decoded config strings shared app-wide; if parsing stops partway, the fields assigned before
     * the failing key keep their new values and the rest keep their old ones.
     */
    static String notificationMessage, bannerAdUnitId, banner2AdUnitId, interstitialAdUnitId,
            interstitial2AdUnitId, appName, helpUrl, othersUrl, countriesUrl, mixUrl, sportsUrl,
            cricketUrl, dialogImageUrl, dialogButtonUrl, dialogText, downloadTarget, premiumUrl, premiumMessage,
            imageUrl, actionUrl;
    /**
     * configLoaded is true only after a complete parse; the two dialog flags come from
     * Boolean.parseBoolean, so any text other than a case-insensitive true gives false.
     */
    static boolean configLoaded, showDialog, dialogCancelable;

    @SuppressLint("TrulyRandom")
    public static void initSsl() {
        try {
            //  Install the platform's default trust managers
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key managers and trust managers make the context use the platform defaults,
            // seeded by a fresh SecureRandom.
            sc.init(null, null, new SecureRandom());
            // Process-wide setting that applies to every HttpsURLConnection opened afterwards; if
            // any step above throws, the exception is swallowed and the previous factory stays in
            // place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

    public static void loadConfig(Context context) {
        initSsl();
        // The application context keeps the queue from holding a reference to the calling
        // Activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());

        // A null body is sent with the GET, and Volley parses the reply as a JSONObject before
        // calling the listener on the main thread.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, StringDecoder.loadConfigUrl(), null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    notificationMessage = StringDecoder.decryptPayload(response.getString(StringDecoder.notificationMessageKey));
                    bannerAdUnitId = StringDecoder.decryptPayload(response.getString(StringDecoder.bannerAdUnitIdKey));
                    banner2AdUnitId = StringDecoder.decryptPayload(response.getString(StringDecoder.banner2AdUnitIdKey));
                    interstitialAdUnitId = StringDecoder.decryptPayload(response.getString(StringDecoder.interstitialAdUnitIdKey));
                    interstitial2AdUnitId = StringDecoder.decryptPayload(response.getString(StringDecoder.interstitial2Key));
                    helpUrl = StringDecoder.decryptPayload(response.getString(StringDecoder.helpUrlKey));
                    appName = StringDecoder.decryptPayload(response.getString(StringDecoder.appNameKey));
                    // Stored as a flag: recycleview shows its info dialog only when this decoded
                    // text reads true.
                    showDialog = Boolean.parseBoolean(StringDecoder.decryptPayload(response.getString(StringDecoder.showDialogKey)));

                    dialogImageUrl = StringDecoder.decryptPayload(response.getString(StringDecoder.dialogImageKey));
                    dialogButtonUrl = StringDecoder.decryptPayload(response.getString(StringDecoder.dialogButtonKey));
                    dialogText = StringDecoder.decryptPayload(response.getString(StringDecoder.dialogTextKey));
                    dialogCancelable = Boolean.parseBoolean(StringDecoder.decryptPayload(response.getString(StringDecoder.dialogCancelableKey)));

                    downloadTarget = StringDecoder.decryptPayload(response.getString(StringDecoder.downloadTargetKey));
                    premiumUrl = StringDecoder.decryptPayload(response.getString(StringDecoder.premiumUrlKey));
                    premiumMessage = StringDecoder.decryptPayload(response.getString(StringDecoder.premiumMessageKey));

                    imageUrl = StringDecoder.decryptPayload(response.getString(StringDecoder.imageUrlKey));
                    actionUrl = StringDecoder.decryptPayload(response.getString(StringDecoder.actionUrlKey));

                    // These five keys are plain literal names, unlike the keys above, which come
                    // from StringDecoder constants.
                    countriesUrl = StringDecoder.decryptPayload(response.getString("countries"));
                    cricketUrl = StringDecoder.decryptPayload(response.getString("cricket"));
                    sportsUrl = StringDecoder.decryptPayload(response.getString("sports"));
                    mixUrl = StringDecoder.decryptPayload(response.getString("mix"));
                    othersUrl = StringDecoder.decryptPayload(response.getString("others"));

                    // Reached only when every getString above succeeded, so the flag marks a fully
                    // populated set of fields.
                    configLoaded = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Fields assigned before the failing key are not rolled back.
                    configLoaded = false;
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only clear the flag; the fields stay as they were.
                configLoaded = false;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Rebuilt on every call, so credentials are read from StringDecoder each time the
                // request asks for headers.
                HashMap headers = new HashMap();
                headers.put("Content-Type", "application/json");
                String creds = String.format("%s:%s", StringDecoder.loadAuthUser(), StringDecoder.loadAuthPassword());
                // The credentials are formatted as user:password and Base64-encoded with NO_WRAP,
                // so no line break ends up inside the header value.
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // Enqueuing starts the request in the background; loadConfig returns at once, before any
        // field is set.
        requestQueue.add(request);
    }

    @Override
    public void run() {

    }
}
