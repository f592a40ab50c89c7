/*
 * Runs the game's ads for one Activity through a single shared instance: an AdMob banner, AdMob
 * interstitials and rewarded videos, with IronSource as the fallback when AdMob has nothing ready.
 * init must run first, because it stores the activity, the main-thread handler and the banner
 * container, starts both SDKs and preloads each ad. Interstitials are gated by a level threshold
 * and an event counter kept in GamePrefs under "PlayAdvCount", then shown behind a full-screen
 * loading dialog while a one-second timer retries. A rewarded request keeps one pending listener
 * in rewardedHanlder, which every success or failure path reports to on the main thread and then
 * clears. When no video is ready, a load is started and the video is shown once it arrives.
 */
package com.cyrira.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrira.fruitblock.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import game.board.GameListener;
import game.board.GamePrefs;
import app.text.SoundManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Timer;
import java.util.TimerTask;

public class AdsManager {
    private static AdsManager instance = null;
    private static final String IRONSRC_API_KEY = "YOUR_IRONSOURCE_APP_KEY";

    /**
     * Creates the manager on the first call and returns that same object on every later call, so
     * all screens share its ad objects and counters.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Created only after the 500 ms delay in showInterstitialAd, and cancelled and set to null by
     * the tick once an ad shows or the wait runs out.
     */
    protected Timer timer;
    private Activity _activity;
    private boolean isActiveIronSrc = true;
    private boolean isShowNative = false;
    private final boolean isTest = false;
    /**
     * Countdown of retry ticks. showInterstitialAd sets it and each tick decrements it before
     * comparing, so it goes negative once the wait has run out.
     */
    private int intMaximumWaitTime = 4;
    /**
     * True once a tick has managed to show an interstitial; it stops further attempts and ends the
     * timer.
     */
    private Boolean interstitialHasShown = false;
    private boolean isDisplayInterstitalAdv = true;
    private boolean isDisplayBannerAdv = true;
    protected boolean isForceShow;
    /**
     * Set when a rewarded video was requested but none was ready. The load callbacks read it to
     * show the video as soon as loading ends, and every reward outcome clears it.
     */
    private boolean isForceShowVideo;
    protected Dialog dialogLoading;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedVideoAd;
    private GameListener.Callback interstitialHandler;
    private float nativeHeight;

    private String LOG_INFO = "TestRewarded";
    /**
     * Minimum value of GamePrefs.getLastLevel(3) before showSmartWall counts events at all.
     */
    private long displayInterstitialAfterLevel = 8;
    /**
     * Number of counted events needed to trigger an interstitial, compared with the stored
     * PlayAdvCount. showRewardedVideo may raise it above the base value.
     */
    private long interstitialEventCount = 3;
    /**
     * Base threshold from setConfig; the raised threshold is always computed from it, so repeated
     * raises do not add up.
     */
    private long orginalInterstitialEventCount = 2;
    private long interstitialIncreaseCount = 1;
    private final String LOG = "Native ";

    private RelativeLayout adContainer;
    /**
     * Read only when the banner view is added; changeBannerPosition keeps it in step with the
     * chosen side.
     */
    private RelativeLayout.LayoutParams currentBanneParams;
    private RelativeLayout.LayoutParams adParamsBottom;
    private RelativeLayout.LayoutParams adParamsTop;

    //===============================UTILITY METHOD=================================================
    //region Utilitity
    private AdSize getAdmobBannerAdSize() {
        // On API level R and newer, the width is the current window bounds minus the system bar
        // insets; older versions use the default display's width. For example, 1080 px at density
        // 2.75 gives 392 dp after the int cast truncates.
        float adWidthPixels;
        float density;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics m = _activity.getWindowManager().getCurrentWindowMetrics();
            Insets i = m.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            adWidthPixels = m.getBounds().width() - i.left - i.right;
            density = _activity.getResources().getDisplayMetrics().density;
        } else {
            Display display = _activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            adWidthPixels = outMetrics.widthPixels;
            density = outMetrics.density;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_activity, adWidth);
    }

    /**
     * Needs _activity and adContainer set first, so it runs only from init. The banner id set here
     * is how the hide, show and position methods find the view later.
     */
    private void initAdmobBanner() {
        // Create a new ad view.
        AdView mAdView = new AdView(_activity);
        mAdView.setId(R.id.banner_ad_id);
        mAdView.setAdSize(getAdmobBannerAdSize());
        mAdView.setAdUnitId(BANNER_ID);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }
        });

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        // The banner goes in with currentBanneParams, which initBannerAds has just set to the top
        // rule.
        adContainer.addView(mAdView, currentBanneParams);
    }

    /**
     * Both layout param objects are built once here, so changeBannerPosition can swap between them
     * without creating new ones.
     */
    protected void initBannerAds() {
        if (!isDisplayBannerAdv) return;
        // setup admob banner
        // Banner bottom
        adParamsBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParamsBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // banner top
        adParamsTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParamsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParamsTop.addRule(RelativeLayout.CENTER_HORIZONTAL);

        currentBanneParams = adParamsTop;
        initAdmobBanner();
    }
//endregion


    private final String BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    private final String INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    private final String VIDEO_REWARDED_ID = "YOUR_ADMOB_REWARDED_ID";
    private final String ADMOB_NATIVE_ID = "YOUR_ADMOB_NATIVE_ID";


    //===============================CALLBACK METHOD================================================
    protected Handler mUiHandler;
    GameListener.StateListener nativeHandler;
    GameListener.StateListener rewardedHanlder;


    //===============================IN APP METHOD==================================================
    private boolean callInterstitialSequence() {
        boolean isHaveInterstitialAd = false;

        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    interstitialAd = null;
                    loadInterstitialAd();
                }
            });
            interstitialAd.show(_activity);
            isHaveInterstitialAd = true;
        }
        // fall back to the ironSource interstitial
        if (!isHaveInterstitialAd && IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            isHaveInterstitialAd = true;
        }
        return isHaveInterstitialAd;
    }


    /**
     * Checks isLoaded as well as null, because loadRewardedAd assigns a new RewardedAd before its
     * load finishes. Results are posted to mUiHandler so the listener always runs on the main
     * thread.
     */
    private boolean callRewardSequence() {
        boolean isHaveVideoAds = false;
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            isHaveVideoAds = true;
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Closing always posts rewardFail. If rewardCompleted has already run, the
                    // handler is null and rewardFail does nothing, so a watched video is not also
                    // reported as failed.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rewardFail();
                        }
                    });
                    loadRewardedAd();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rewardCompleted();
                        }
                    });
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // A failed AdMob show falls through to IronSource, whose reward arrives
                    // through the listener registered in init.
                    if (IronSource.isRewardedVideoAvailable()) {
                        IronSource.showRewardedVideo();
                    } else {
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                rewardFail();
                            }
                        });
                    }
                    loadRewardedAd();
                }
            };

            rewardedVideoAd.show(_activity, adCallback);
        } else if (IronSource.isRewardedVideoAvailable()) {
            // fall back to the ironSource rewarded video
            isHaveVideoAds = true;
            IronSource.showRewardedVideo();
        }
        return isHaveVideoAds;
    }

    /**
     * Counts any non-null AdMob object, even one still loading, unlike isHaveRewardedVideo, which
     * requires isLoaded.
     */
    private boolean isHaveVideoRewarded() {
        if (rewardedVideoAd != null) return true;
        if (IronSource.isRewardedVideoAvailable()) return true;
        return false;
    }

    /**
     * The field stays null until a load succeeds and is reset to null on failure, so a null check
     * means no AdMob interstitial is ready.
     */
    private void loadInterstitialAd() {
        if (!isDisplayInterstitalAdv) return;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(_activity, INTERSTITIAL_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitial) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                interstitialAd = interstitial;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                interstitialAd = null;
            }
        });
    }

    private void loadRewardedAd() {
        // The previous object is replaced before loading, so anything already holding the old
        // object is left with it.
        rewardedVideoAd = new RewardedAd(_activity, VIDEO_REWARDED_ID);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                if(rewardedHanlder != null)
                {
                    if (isForceShowVideo && rewardedVideoAd.isLoaded()) {
                        isForceShowVideo = false;
                        callRewardSequence();
                    }
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.
                if(rewardedHanlder != null)
                {
                    if (isForceShowVideo) {
                        // A zero delay still posts to the main looper, so the retry, the toast and
                        // the listener run on the UI thread.
                        mUiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isForceShowVideo = false;

                                // The retry can still succeed through IronSource even though AdMob
                                // failed to load; only when both are empty is the request reported
                                // as failed.
                                if (!callRewardSequence()) {
                                    // fail, close dialog
                                    if (_activity != null) {
                                        Toast.makeText(_activity, _activity.getString(R.string.video_reward_load_fail), Toast.LENGTH_SHORT).show();
                                    }
                                    if (rewardedHanlder != null) rewardedHanlder.onFailure();
                                    rewardedHanlder = null;
                                }
                            }
                        }, 0);
                    }
                }

            }
        };
        rewardedVideoAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Clearing the handler right after onSuccess means a second reward callback, or a later close,
     * reports nothing more for the same request.
     */
    private void rewardCompleted() {
        if (rewardedHanlder != null) {
            isForceShowVideo = false;
            rewardedHanlder.onSuccess();
            rewardedHanlder = null;
            SoundManager.getInstance().getEffect(SoundManager.SoundEffect.MakeSpecialLong);
        }
    }

    /**
     * Only acts while a request is pending, so the toast appears once at most per request.
     */
    private void rewardFail() {
        if (rewardedHanlder != null) {
            isForceShowVideo = false;
            rewardedHanlder.onFailure();
            rewardedHanlder = null;
            if(_activity != null)
                Toast.makeText(_activity, "It is a pity, you close video ads!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When neither network has an ad, it stores interstitialEventCount as PlayAdvCount, so the
     * next showSmartWall increment already meets the threshold. For example, with threshold 3 the
     * stored 3 becomes 4, and 4 >= 3 triggers another try. The handler is cleared after every
     * attempt, so a callback from showDirectSmartWall runs only if the first attempt shows an ad.
     */
    private boolean showIntersitial(){
        if (_activity.isFinishing()) {
            return false;
        }

        boolean isHaveInter = callInterstitialSequence();
        if(!isHaveInter) {
            GamePrefs.putInt("PlayAdvCount", (int)interstitialEventCount);
            GamePrefs.flushPrefs();
        }else {
            if (interstitialHandler != null)
                interstitialHandler.run();
        }
        interstitialHandler = null;
        return isHaveInter;
    }

    /**
     * Returns before opening the dialog if neither network has an interstitial ready or the
     * activity is finishing. Otherwise the timer starts after 500 ms and ticks every 1000 ms.
     * runOnUiThread is needed because TimerTask runs on the timer's own thread.
     */
    private void showInterstitialAd(int maximumWaitingSeconds)
    {

        interstitialHasShown = false;
        intMaximumWaitTime = maximumWaitingSeconds;
        isForceShow = false;

        if ((interstitialAd == null && !IronSource.isInterstitialReady()) || _activity.isFinishing()) return;

        dialogLoading = new Dialog(_activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogLoading.setContentView(R.layout.dialog_loading);
        dialogLoading.show();
        Handler showAdmobDelayHandler = new Handler(Looper.getMainLooper());
        showAdmobDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        _activity.runOnUiThread(TimerAdmob_TickWaitTime);
                    }
                }, 0, 1000); //execute in every 1000 ms
            }
        }, 500);
    }

    // Tries to show the interstitial once a second until it is shown or the wait time runs out
    private Runnable TimerAdmob_TickWaitTime = new Runnable() {
        @Override
        public void run() {
            // With a wait of 3, the first three ticks see 2, 1 and 0 and each try to show. The
            // fourth tick sees -1, makes its final attempts, then stops. A success on an earlier
            // tick ends it at that tick.
            if (0 <= --intMaximumWaitTime && !interstitialHasShown) {
                interstitialHasShown = showIntersitial();
            }
            else if (intMaximumWaitTime < 0 && !interstitialHasShown)
            {

                if (!interstitialHasShown)
                    interstitialHasShown = showIntersitial();

            }

            // The timer stops either on success or once the countdown is below zero, and
            // isForceShow is reset either way.
            if ((interstitialHasShown || intMaximumWaitTime < 0) ) {
                if (!interstitialHasShown)
                    interstitialHasShown = showIntersitial();
                isForceShow = false;

                if (timer != null)
                    timer.cancel();
                timer = null;

                // After a success, the dialog stays up one more second so the ad's own screen can
                // cover it; on failure it closes at once.
                if (interstitialHasShown) {
                    // delay a sec for the admob can load layout act
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogLoading != null) {
                                try {// the dialog may already be closed when the user quits the application
                                    dialogLoading.dismiss();
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }, 1000);
                } else {
                    if (dialogLoading != null && dialogLoading.isShowing()) {
                        try {// the dialog may already be closed when the user quits the application
                            dialogLoading.dismiss();
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
    };


    //==============================================================================================

    public void showDirectSmartWall(GameListener.Callback nrh) {
        // Skips the level gate and the PlayAdvCount counter that showSmartWall applies, and waits
        // at most three ticks.
        this.interstitialHandler = nrh;
        showInterstitialAd(3);
    }

    /**
     * The order matters: the activity, the handler and the container must be set before the banner
     * is built and before any ad callback can post to mUiHandler.
     */
    public void init(Activity activity, RelativeLayout nativeAdsLayout, boolean isDisplayInterstitalAdv, Bundle configBasic) {
        this._activity = activity;
        this.mUiHandler = new Handler(Looper.getMainLooper());

        adContainer = nativeAdsLayout;
        this.isDisplayInterstitalAdv = isDisplayInterstitalAdv;
        // The banner flag follows the same argument as interstitials, so one switch turns both on
        // or off.
        this.isDisplayBannerAdv = isDisplayInterstitalAdv;

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this._activity);

        // setup admob banner
        if (this.isDisplayBannerAdv)
            initBannerAds();

        // request Interstitial Ads
        if (this.isDisplayInterstitalAdv)
            loadInterstitialAd();

        // The rewarded ad is preloaded whatever the display flags say, since rewards are requested
        // by the player.
        loadRewardedAd();

        //ironSrc init
        if (this.isActiveIronSrc) {
            String temp_admob_tfcd_string = "AdMob_TFCD";
            String num_fb_cache = "Facebook_IS_CacheFlag";
            String flag_cache = " VIDEO";
            String false_str = "false";
            // Both metadata values are set before IronSource.init is called.
            IronSource.setMetaData(temp_admob_tfcd_string, false_str);
            IronSource.setMetaData(num_fb_cache, flag_cache);

            // IronSource is started for rewarded video only. Its reward callback posts
            // rewardCompleted to the main thread, the same way the AdMob path does.
            IronSource.init(this._activity, IRONSRC_API_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAvailabilityChanged(boolean b) {

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoAdStarted() {

                }

                @Override
                public void onRewardedVideoAdEnded() {

                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rewardCompleted();
                        }
                    });
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError error) {

                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {

                }

                @Override
                public void onRewardedVideoAdClosed() {

                }
            });
        }
    }

    /**
     * Calls back only when an AdMob interstitial is loaded; otherwise nothing is called and the
     * caller gets no negative answer.
     */
    public void isHaveSmartWall(GameListener.Callback callback) {
        if (interstitialAd != null) {
            if (callback != null)
                callback.run();
        }
    }

    /**
     * Checks AdMob first and asks IronSource only when isActiveIronSrc is set. With a null
     * callback it checks nothing.
     */
    public void isHaveRewardedVideo(GameListener.Callback callback) {
        if (callback != null) {
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                callback.run();
            } else if (this.isActiveIronSrc) {
                if (IronSource.isRewardedVideoAvailable()) {
                    callback.run();
                }
            }
        }
    }

    /**
     * The listener is stored before anything is shown, because every result path reads
     * rewardedHanlder. If nothing is ready, it shows a loading toast and sets isForceShowVideo so
     * the load callbacks finish the request.
     */
    public void showRewardedVideo(GameListener.StateListener nrh) {
        this.rewardedHanlder = nrh;
        isForceShowVideo = false;
        boolean isHaveVideoAds = callRewardSequence();
        if (!isHaveVideoAds) {
            isForceShowVideo = true;
            Toast.makeText(_activity, _activity.getString(R.string.video_reward_loading), Toast.LENGTH_LONG)
                    .show();
            loadRewardedAd();
        } else {

            int tempAdCount = GamePrefs.incrementVideoReward();
            GamePrefs.flushPrefs();
            // Integer division makes this true from the third counted video on: counts 0 to 2 give
            // 0. The threshold then becomes base plus bump, for example 2 + 1 = 3.
            if (tempAdCount / 3 > 0) {
                interstitialEventCount = orginalInterstitialEventCount + interstitialIncreaseCount;
            }

        }
    }

    /**
     * Uses INVISIBLE, which keeps the banner's space in the layout. It does not check
     * isDisplayBannerAdv, so turnOffAllAdv can still hide the banner.
     */
    public void hideBanner() {
        View v = adContainer.findViewById(R.id.banner_ad_id);
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    public void showBanner() {
        if (!isDisplayBannerAdv) return;
        View v = adContainer.findViewById(R.id.banner_ad_id);
        if (v != null && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
        // Showing the banner also removes any native ad views from the same container.
        hideNative();
    }

    /**
     * Does nothing if banners are off or the banner view was never added. The stored params are
     * updated too, so both stay on the same side.
     */
    public void changeBannerPosition(boolean isBottom) {
        if (!isDisplayBannerAdv) return;
        View v = adContainer.findViewById(R.id.banner_ad_id);
        if (v == null) return;
        if (isBottom) {
            currentBanneParams = adParamsBottom;
            if (!v.getLayoutParams().equals(adParamsBottom)) v.setLayoutParams(adParamsBottom);
        } else {
            currentBanneParams = adParamsTop;
            if (!v.getLayoutParams().equals(adParamsTop)) v.setLayoutParams(adParamsTop);
        }
    }

    /**
     * Removes both native view ids, because either one may be present in the container.
     */
    public void hideNative() {
        isShowNative = false;
        View v = adContainer.findViewById(R.id.native_ad_id);
        if (v != null) adContainer.removeView(v);

        View v2 = adContainer.findViewById(R.id.temp_native_ad_id);
        if (v2 != null) adContainer.removeView(v2);
    }

    /**
     * Each call past the level gate adds one to PlayAdvCount. With threshold 3, stored 2 becomes
     * 3, which resets the counter to 0 and shows an ad; stored 1 is just saved as 2. If saving
     * throws, every preference is cleared.
     */
    public void showSmartWall(int level) {
        if (isDisplayInterstitalAdv && GamePrefs.getLastLevel(3) >= displayInterstitialAfterLevel) {
            int newComingValue = GamePrefs.getIntOr("PlayAdvCount", 0) + 1;
            boolean mmems = false;
            if (newComingValue >= interstitialEventCount) {
                mmems = true;
                try {
                    GamePrefs.putInt("PlayAdvCount", 0);
                    GamePrefs.flushPrefs();
                } catch (Exception e) {
                    GamePrefs.clearPrefs();
                }
            } else {
                try {
                    GamePrefs.putInt("PlayAdvCount", newComingValue);
                    GamePrefs.flushPrefs();
                } catch (Exception e) {
                    GamePrefs.clearPrefs();
                }
            }

            if (mmems) {
                showInterstitialAd(3);

            }

        }
    }

    public void showNative(int showSometime, float scrollHeight, GameListener.StateListener nrh) {

    }

    public void isHaveTriggerAds(GameListener.Callback callback) {

    }

    public void showTriggerAds() {

    }

    public void onPause() {

    }

    /**
     * Forwards pause and resume to IronSource using the activity stored by init.
     */
    public void onPauseAfter()
    {
        IronSource.onPause(_activity);
    }

    public void onResume() {

    }

    public void onResumeAfter()
    {
        IronSource.onResume(_activity);
    }

    public void onDestroy() {

    }

    /**
     * Sets both the base and the current threshold, so a bump from showRewardedVideo is lost until
     * the next rewarded video raises it again.
     */
    public void setConfig(boolean enable, long biAdmobInterShowNumber, long biAdmobInterNextShowNumber, long biAdmobInterActivateLevel) {
        orginalInterstitialEventCount = biAdmobInterShowNumber;
        interstitialEventCount = biAdmobInterShowNumber;
        displayInterstitialAfterLevel = biAdmobInterActivateLevel;
        interstitialIncreaseCount = biAdmobInterNextShowNumber;
    }

    public void setDisplayInterstitalAdv(boolean isDisplayInterstitalAdv) {
        this.isDisplayInterstitalAdv = isDisplayInterstitalAdv;
    }

    /**
     * Clearing the flags stops new interstitial loads after the next dismissal and stops banner
     * changes, while hideBanner and hideNative clear the visible ads.
     */
    public void turnOffAllAdv() {
        this.isDisplayInterstitalAdv = false;
        this.isDisplayBannerAdv = false;
        hideBanner();
        hideNative();
    }
}
