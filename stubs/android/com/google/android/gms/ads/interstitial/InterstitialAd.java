package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

/** Stand-in for AdMob's InterstitialAd (see com.google.android.gms.ads.MobileAds). */
public class InterstitialAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
        // The ad unit id and request go unused here; the SDK loads an ad for that unit.
        FullScreenAd.load(context, new Runnable() {
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        }, new FullScreenAd.LoadFailure() {
            public void onFailed(LoadAdError error) {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }
}
