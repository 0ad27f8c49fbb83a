/*
 * Stand-in for a Google Mobile Ads request: an ad service is not rebuilt here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
