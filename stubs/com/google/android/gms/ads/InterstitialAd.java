/*
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads 19.x, not served here). No ad
 * network is reachable: a load request never delivers an ad, so isLoaded() stays false and show()
 * has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Reports no fill: the request is answered at once with no ad. */
    public void loadAd(AdRequest request) {
        loaded = false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            android.util.Log.w("Ads", "The interstitial wasn't loaded yet.");
        }
    }
}
