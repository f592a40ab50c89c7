package com.google.android.gms.ads;

/** Stand-in for AdMob's LoadAdError (see MobileAds): why an ad did not load. */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError offline() {
        return new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network Error");
    }
}
