package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

/** Stand-in for AdMob's AppOpenAd (see com.google.android.gms.ads.MobileAds). */
public class AppOpenAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request, final AppOpenAdLoadCallback loadCallback) {
        // The ad unit id and request are ignored here, whereas the SDK requests an ad for that
        // unit.
        FullScreenAd.load(context, new Runnable() {
            public void run() {
                loadCallback.onAdLoaded(new AppOpenAd());
            }
        }, new FullScreenAd.LoadFailure() {
            public void onFailed(LoadAdError error) {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
