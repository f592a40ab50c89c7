package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in only (see MobileAds): what the interstitial, app-open and rewarded stand-ins share, and
 * the base of the interstitial and app-open ones. A load answers on the main thread; a show opens
 * AdActivity, and the ad is closed at once.
 */
public class FullScreenAd {

    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback shown = callback;
        show(activity, new Runnable() {
            public void run() {
                shown.onAdShowedFullScreenContent();
            }
        }, new Runnable() {
            public void run() {
                shown.onAdDismissedFullScreenContent();
            }
        });
    }

    public static final String AD_ACTIVITY = "com.google.android.gms.ads.AdActivity";

    /** Runs loaded on the main thread when online, else failed with a network error. */
    public static void load(Context context, final Runnable loaded, final LoadFailure failed) {
        final boolean online = MobileAds.isOnline(context);
        post(new Runnable() {
            public void run() {
                if (online) {
                    loaded.run();
                } else {
                    failed.onFailed(LoadAdError.offline());
                }
            }
        });
    }

    /** Opens AdActivity over the given activity, then runs the callbacks in order on the main thread. */
    public static void show(Activity activity, Runnable... callbacks) {
        activity.startActivity(new Intent().setClassName(activity, AD_ACTIVITY));
        for (Runnable callback : callbacks) {
            post(callback);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface LoadFailure {
        void onFailed(LoadAdError error);
    }
}
