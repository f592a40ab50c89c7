package e.g.c;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import e.g.c.p1.c_2;
import e.g.c.r1.m;
import e.g.c.s1.s;

/**
 * Stand-in for the ironSource mediation SDK (not on Maven Central), under the shortened names
 * the app calls it by: h0 = IronSource, s = its rewarded-video listener, m = a placement, c_2 =
 * an error. There is no ad server: a rewarded video is available once init has loaded one (when
 * online), plays to the end, earns its reward and loads the next. No interstitial is ever loaded,
 * since the app's init asks for rewarded video only.
 */
public class h0 {

    /** The ad units init can load. */
    public enum a {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    private static Activity activity;
    private static s rewardedListener;
    private static boolean rewardedAvailable;

    /** setMetaData: mediation settings; the stand-in has no networks to pass them to. */
    public static void f(String key, String value) {
    }

    /** init */
    public static void a(Activity activity, String appKey, a... adUnits) {
        h0.activity = activity;
        for (a adUnit : adUnits) {
            if (adUnit == a.REWARDED_VIDEO) loadRewardedVideo();
        }
    }

    /** setRewardedVideoListener */
    public static void g(s listener) {
        rewardedListener = listener;
    }

    /** isInterstitialReady */
    public static boolean b() {
        return false;
    }

    /** showInterstitial: nothing is loaded to show. */
    public static void h() {
    }

    /** isRewardedVideoAvailable */
    public static boolean c() {
        return rewardedAvailable;
    }

    /** showRewardedVideo */
    public static void i() {
        final s listener = rewardedListener;
        if (!rewardedAvailable) {
            post(new Runnable() {
                public void run() {
                    listener.onRewardedVideoAdShowFailed(new c_2(509, "Show Fail - No ads to show"));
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
                listener.onRewardedVideoAdRewarded(new m("DefaultRewardedVideo", "Reward", 1));
                listener.onRewardedVideoAdClosed();
                loadRewardedVideo();
            }
        });
    }

    /** onPause: the stand-in has no ad playing to pause. */
    public static void d(Activity activity) {
    }

    /** onResume */
    public static void e(Activity activity) {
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
