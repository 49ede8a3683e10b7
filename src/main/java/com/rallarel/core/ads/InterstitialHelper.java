package com.rallarel.core.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vcsapps1.birthday_invitation.R;

/**
 * One AdMob interstitial (unit id from R.string.admob_interstitial_unit_id). Callers show it with
 * interstitialAd.show() once interstitialAd.isLoaded(), and ask for the next one with
 * requestNewInterstitial(). A load that fails only leaves isLoaded() false.
 */
public class InterstitialHelper {

    public InterstitialAd interstitialAd;

    public InterstitialHelper(Context context) {
        // The application context, so the process-wide holder keeps no activity alive.
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_unit_id));
    }

    /**
     * Starts loading an interstitial unless one is loaded (the SDK itself ignores a request while
     * one is already loading).
     */
    public void requestNewInterstitial() {
        try {
            if (interstitialAd.isLoaded()) {
                return;
            }
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            // No ad service here (no network, no Play services): the app goes on without an ad.
        }
    }
}
