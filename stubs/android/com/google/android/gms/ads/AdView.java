package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Stand-in for AdMob's banner AdView (see MobileAds): an empty view that loads as a banner does. */
public class AdView extends View {

    private AdListener listener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This fetches nothing: it answers from connectivity alone, unlike AdMob, which requests an ad
     * over the network.
     */
    public void loadAd(AdRequest request) {
        final boolean online = MobileAds.isOnline(getContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (online) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(LoadAdError.offline());
                }
            }
        });
    }
}
