package com.google.android.gms.ads;

/** Stand-in for AdMob's banner AdListener (see MobileAds). */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdLoaded() {
    }
}
