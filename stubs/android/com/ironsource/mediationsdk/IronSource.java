package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Stand-in for the ironSource mediation SDK (not on Maven Central), with the listener, placement
 * and error beside it. There is no ad server: a rewarded video is available once init has loaded one (when
 * online), plays to the end, earns its reward and loads the next. No interstitial is ever loaded,
 * since the app's init asks for rewarded video only.
 */
public class IronSource {

    /** The ad units init can load. */
    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    private static Activity activity;
    private static RewardedVideoListener rewardedListener;
    private static boolean rewardedAvailable;

    /** Mediation settings; the stand-in has no networks to pass them to. */
    public static void setMetaData(String key, String value) {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.activity = activity;
        for (AD_UNIT adUnit : adUnits) {
            if (adUnit == AD_UNIT.REWARDED_VIDEO) loadRewardedVideo();
        }
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /** Nothing is loaded to show. */
    public static void showInterstitial() {
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static void showRewardedVideo() {
        final RewardedVideoListener listener = rewardedListener;
        if (!rewardedAvailable) {
            post(new Runnable() {
                public void run() {
                    listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "Show Fail - No ads to show"));
                }
            });
            return;
        }
        rewardedAvailable = false;
        post(new Runnable() {
            public void run() {
                listener.onRewardedVideoAvailabilityChanged(false);
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdStarted();
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "Reward", 1));
                listener.onRewardedVideoAdClosed();
                loadRewardedVideo();
            }
        });
    }

    /** The stand-in has no ad playing to pause. */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    private static void loadRewardedVideo() {
        if (!MobileAds.isOnline(activity)) return;
        post(new Runnable() {
            public void run() {
                rewardedAvailable = true;
                if (rewardedListener != null) rewardedListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
