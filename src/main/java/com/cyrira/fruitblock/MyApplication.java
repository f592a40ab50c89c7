package com.cyrira.fruitblock;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cyrira.util.AppOpenManager;

/**
 * The Android application: it owns the AppOpenManager and offers the app-open ad whenever the app
 * comes to the foreground.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /** Told when the app-open ad is over, or at once when there is none to show. */
    public interface AdCompleteListener {
        void onShowAdComplete();
    }

    private AppOpenManager appOpenManager;
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
        registerActivityLifecycleCallbacks(this);
    }

    public void onActivityStarted(Activity activity) {
        // The first started activity means the app came to the foreground (an ad's own activity
        // starting over the game does not).
        if (startedActivities++ == 0) {
            appOpenManager.showAdIfAvailable(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
