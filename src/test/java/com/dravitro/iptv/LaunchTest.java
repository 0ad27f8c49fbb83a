/*
 * Checks splash's start and the configuration request that ConfigLoader.loadConfig sends. The
 * queued request is read from Volley's queue without being cancelled, and its Authorization header
 * is compared with Basic credentials built from StringDecoder. Responses are then delivered on the
 * test thread to show that a response missing a key leaves configLoaded false, and that a complete
 * one sets the flags and fills every field with its key's value.
 */
package com.dravitro.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ExecutorDelivery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends Jobs {

    @Test
    public void splashEndsInThePackageCheck() {
        // Creating splash alone is expected to throw NullPointerException; the other tests build
        // later screens directly, with Jobs supplying the configuration.
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(splash.class).create());
    }

    List<Request<?>> pending() {
        List<Request<?>> requests = new ArrayList<>();
        // add returns true, so the filter returns false for each request: it visits every queued
        // request, records it and cancels none.
        ConfigLoader.requestQueue.cancelAll(request -> requests.add(request) && false);
        return requests;
    }

    @Test
    public void configurationRequestCarriesBasicAuthAndOnlyAFullResponseLoadsIt() throws Exception {
        ConfigLoader.loadConfig(app);
        List<Request<?>> requests = pending();
        // loadConfig queues exactly one request.
        assertEquals(1, requests.size());
        String creds = StringDecoder.loadAuthUser() + ":" + StringDecoder.loadAuthPassword();
        // Basic auth is Base64 of "user:password", and NO_WRAP keeps a trailing newline out of the
        // header.
        assertEquals("Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP),
                requests.get(0).getHeaders().get("Authorization"));
        // The live request is left to finish on its own; by the time it leaves the queue,
        // configLoaded, which Jobs set true, has become false.
        waitFor(() -> pending().isEmpty());
        assertFalse(ConfigLoader.configLoaded);

        List<String> keys = Arrays.asList(StringDecoder.notificationMessageKey, StringDecoder.bannerAdUnitIdKey,
                StringDecoder.banner2AdUnitIdKey, StringDecoder.interstitialAdUnitIdKey, StringDecoder.interstitial2Key,
                StringDecoder.helpUrlKey, StringDecoder.appNameKey,
                StringDecoder.dialogImageKey, StringDecoder.dialogButtonKey, StringDecoder.dialogTextKey,
                StringDecoder.downloadTargetKey, StringDecoder.premiumUrlKey, StringDecoder.premiumMessageKey,
                StringDecoder.imageUrlKey, StringDecoder.actionUrlKey, "countries", "cricket", "sports", "mix", "others");
        // The two flags come as strings, "true" and "TRUE", and both end up true, so their case
        // does not matter.
        JSONObject json = new JSONObject().put(StringDecoder.showDialogKey, "true").put(StringDecoder.dialogCancelableKey, "TRUE");
        for (String key : keys) {
            json.put(key, key + " value");
        }
        // The same response without "mix" must load nothing.
        JSONObject partial = new JSONObject(json.toString());
        partial.remove("mix");
        // Runnable::run runs the delivery on this thread, so the response listener has finished
        // before the next assertion.
        ExecutorDelivery delivery = new ExecutorDelivery(Runnable::run);
        delivery.postResponse(requests.get(0), Response.success(partial, null));
        assertFalse(ConfigLoader.configLoaded);
        delivery.postResponse(requests.get(0), Response.success(json, null));
        assertTrue(ConfigLoader.configLoaded && ConfigLoader.showDialog && ConfigLoader.dialogCancelable);
        // The field list follows the order of keys, so each field must hold its own key's value.
        assertEquals(keys.stream().map(key -> key + " value").collect(Collectors.toList()), Arrays.asList(
                ConfigLoader.notificationMessage, ConfigLoader.bannerAdUnitId, ConfigLoader.banner2AdUnitId,
                ConfigLoader.interstitialAdUnitId, ConfigLoader.interstitial2AdUnitId, ConfigLoader.helpUrl, ConfigLoader.appName,
                ConfigLoader.dialogImageUrl, ConfigLoader.dialogButtonUrl, ConfigLoader.dialogText,
                ConfigLoader.downloadTarget, ConfigLoader.premiumUrl, ConfigLoader.premiumMessage,
                ConfigLoader.imageUrl, ConfigLoader.actionUrl, ConfigLoader.countriesUrl, ConfigLoader.cricketUrl,
                ConfigLoader.sportsUrl, ConfigLoader.mixUrl, ConfigLoader.othersUrl));
    }
}
