package com.rallarel.core.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * The process-wide ad holder (MainActivity.adHolder / editorAdHolder). It is made once with the
 * first screen that needs it; load(true) starts the Mobile Ads SDK and the first interstitial,
 * which MainActivity.showInterstitial shows through interstitialHelper. Any failure (no network,
 * no Play services) leaves interstitialHelper without a loaded ad and the app usable.
 */
public class AdHolder {

    public InterstitialHelper interstitialHelper;

    private final Context appContext;
    private boolean sdkStarted;

    public AdHolder(Activity activity) {
        appContext = activity.getApplicationContext();
    }

    /**
     * Starts the ads SDK (once) and makes the interstitial; with loadInterstitial, also asks for
     * an interstitial unless one is already loaded, so calling it again (refreshAdHolder) is safe.
     */
    public void load(boolean loadInterstitial) {
        try {
            if (!sdkStarted) {
                MobileAds.initialize(appContext);
                sdkStarted = true;
            }
        } catch (Throwable t) {
            // The SDK could not start here; the interstitial below simply never loads.
        }
        try {
            if (interstitialHelper == null) {
                interstitialHelper = new InterstitialHelper(appContext);
            }
            if (loadInterstitial) {
                interstitialHelper.requestNewInterstitial();
            }
        } catch (Throwable t) {
            // Keep the screen usable without ads.
        }
    }
}
