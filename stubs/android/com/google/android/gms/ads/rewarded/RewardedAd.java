package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for AdMob's rewarded ad in its older form (see com.google.android.gms.ads.MobileAds):
 * a loaded ad plays once, to the end, and earns its reward.
 */
public class RewardedAd {

    private final Context context;
    private boolean loaded;

    /**
     * The ad unit id is dropped here; the SDK loads ads for that unit.
     */
    public RewardedAd(Context context, String adUnitId) {
        this.context = context;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        FullScreenAd.load(context, new Runnable() {
            public void run() {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        }, new FullScreenAd.LoadFailure() {
            public void onFailed(LoadAdError error) {
                callback.onRewardedAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(new AdError(1, "The ad is not ready or was already shown."));
            return;
        }
        loaded = false;
        FullScreenAd.show(activity, new Runnable() {
            public void run() {
                callback.onRewardedAdOpened();
            }
        }, new Runnable() {
            public void run() {
                // Grants a fixed reward every time, while the SDK reports the reward configured
                // for the ad unit.
                callback.onUserEarnedReward(new RewardItem("Reward", 1));
            }
        }, new Runnable() {
            public void run() {
                callback.onRewardedAdClosed();
            }
        });
    }
}
