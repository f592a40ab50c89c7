/*
 * Lacks AdMob's onAdClicked and onAdImpression callbacks.
 */
package com.google.android.gms.ads;

/** Stand-in for AdMob's FullScreenContentCallback (see MobileAds). */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
