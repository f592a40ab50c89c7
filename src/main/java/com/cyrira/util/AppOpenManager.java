/*
 * Loads and shows one app-open ad at a time. loadAd fetches an ad and keeps it for four hours, and
 * showAdIfAvailable shows it full-screen; when no ad is ready, showAdIfAvailable notifies the
 * listener at once and starts a load. appOpenAd, isLoadingAd, isShowingAd and loadTime are shared
 * between these calls and the SDK callbacks, which drop the ad after one show attempt and request
 * the next one when consent allows. For a PikachuActivity, GamePrefs values for launch count, an
 * enable flag and the stored day of year also decide whether the ad is shown.
 */
package com.cyrira.util;

import android.app.Activity;
import android.content.Context;

import com.cyrira.fruitblock.MyApplication;
import com.cyrira.fruitblock.PikachuActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Calendar;
import java.util.Date;

import game.board.GamePrefs;

public class AppOpenManager {
  private static final String LOG_TAG = "AppOpenManager";
  private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

  /**
   * Consent state from the User Messaging Platform. Its canRequestAds gates each reload that
   * showAdIfAvailable and its callbacks start.
   */
  private ConsentInformation consentInformation;
  private AppOpenAd appOpenAd = null;
  private boolean isLoadingAd = false;
  public boolean isShowingAd = false;
  private long loadTime = 0;

  public AppOpenManager(MyApplication myApplication) {
    consentInformation = UserMessagingPlatform.getConsentInformation(myApplication.getApplicationContext());
  }

  /**
   * An ad counts only while it is under four hours old. One loaded at 10:00 stays usable until
   * just before 14:00, because at exactly 4 × 3,600,000 = 14,400,000 ms the strict comparison
   * fails.
   */
  private boolean isAdAvailable() {
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
  }

  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = 3600000;
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  public void loadAd(Context context) {
    // Returns early while a request is in flight or a fresh ad is held, so repeated calls never
    // start parallel loads.
    if (isLoadingAd || isAdAvailable()) {
      return;
    }

    isLoadingAd = true;
    AdRequest request = new AdRequest.Builder().build();
    AppOpenAd.load(
        context,
        AD_UNIT_ID,
        request,
        new AppOpenAd.AppOpenAdLoadCallback() {
          @Override
          public void onAdLoaded(AppOpenAd ad) {
            appOpenAd = ad;
            isLoadingAd = false;
            loadTime = (new Date()).getTime();
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            // A failed load leaves appOpenAd unchanged, so a later call can retry.
            isLoadingAd = false;

          }
        });
  }

  public void showAdIfAvailable(final Activity activity) {
    showAdIfAvailable(
        activity,
        new MyApplication.AdCompleteListener() {
          @Override
          public void onShowAdComplete() {
          }
        });
  }

  public void showAdIfAvailable(
      final Activity activity,
      final MyApplication.AdCompleteListener onShowAdCompleteListener) {
    // A call made while an ad is on screen does nothing and does not notify the listener.
    if (isShowingAd) {
      return;
    }
    if (!isAdAvailable()) {
    	onShowAdCompleteListener.onShowAdComplete();
    	if (consentInformation.canRequestAds()) {
        loadAd(activity);
      }
      return;
    }
    
    if (activity != null && activity instanceof PikachuActivity){
      long launchCount = GamePrefs.getLong("launch_count", 0);
      //No open ad during the first launches
      if (launchCount < 3)
        return;
      // Without the is_active_openadv flag in GamePrefs the ad is held back as well.
      if (!GamePrefs.hasFlag("is_active_openadv"))
        return;
      // Check date
      Calendar c = Calendar.getInstance(); 
      int currentDate = c.get(Calendar.DAY_OF_YEAR);
      int dateStorage = GamePrefs.getInt("Date_Open_Adv");
      // When the stored day of year differs from today, the day is saved and flushed and no ad is
      // shown; only a later call on the same day goes on to show it.
      if (currentDate != dateStorage) {
        GamePrefs.putInt("Date_Open_Adv", currentDate);
        GamePrefs.flushPrefs();
        return ;
      }
    }
    
    // Dismissal and failure to show both drop the used ad, clear isShowingAd, notify the listener
    // and preload a replacement when consent allows.
    appOpenAd.setFullScreenContentCallback(
        new FullScreenContentCallback() {
          @Override
          public void onAdDismissedFullScreenContent() {
            appOpenAd = null;
            isShowingAd = false;
            onShowAdCompleteListener.onShowAdComplete();
            if (consentInformation.canRequestAds()) {
              loadAd(activity);
            }
          }

          @Override
          public void onAdFailedToShowFullScreenContent(AdError adError) {
            appOpenAd = null;
            isShowingAd = false;
            onShowAdCompleteListener.onShowAdComplete();
            if (consentInformation.canRequestAds()) {
              loadAd(activity);
            }
          }

          @Override
          public void onAdShowedFullScreenContent() { }
        });
    // Set before show, so calls that arrive while the ad is opening return early.
    isShowingAd = true;
    appOpenAd.show(activity);
  }
}
