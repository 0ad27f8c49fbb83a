package com.dravitro.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends Jobs {

    @Test
    public void splashEndsInThePackageCheck() {
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(splash.class).create());
    }

    List<Request<?>> pending() {
        List<Request<?>> requests = new ArrayList<>();
        ConfigLoader.requestQueue.cancelAll(request -> requests.add(request) && false);
        return requests;
    }

    @Test
    public void configurationRequestCarriesBasicAuthAndItsFailureLeavesConfigUnloaded() throws Exception {
        ConfigLoader.loadConfig(app);
        List<Request<?>> requests = pending();
        assertEquals(1, requests.size());
        String creds = StringDecoder.loadGatewayKey() + ":" + StringDecoder.loadSecretKey();
        assertEquals("Basic " + Base64.encodeToString(creds.getBytes(), Base64.DEFAULT),
                requests.get(0).getHeaders().get("Authorization"));
        waitFor(() -> pending().isEmpty());
        assertFalse(ConfigLoader.configLoaded);
    }
}
