package com.cyrira.util;

import static com.cyrira.util.AndroidHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.cyrira.fruitblock.PikachuActivity;

/** Store links: more games, promoted games and rating open the store through Helper. */
@RunWith(RobolectricTestRunner.class)
public class StoreLinksTest {

    private static String opened(PikachuActivity activity) {
        // Takes the next started activity off the shadow's queue, so each call checks only the
        // most recent launch.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void storeLinksOpenTheStoreApp() {
        PikachuActivity activity = start().get();
        activity.openMoreGames();
        // More games opens the developer page, and the other two links open details pages by
        // package name.
        assertEquals("market://developer?id=SampleStudio", opened(activity));
        activity.openStoreLink("com.example.puzzlegame");
        assertEquals("market://details?id=com.example.puzzlegame", opened(activity));
        activity.rateApp();
        assertEquals("market://details?id=com.cyrira.fruitblock", opened(activity));
    }

    @Test
    public void withoutTheStoreAppTheWebPageOpensElseATellsSo() {
        PikachuActivity activity = start().get();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String page = "https://play.google.com/store/apps/details?id=com.cyrira.fruitblock";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is made to resolve only the Play page of this app.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        activity.rateApp();
        assertEquals(page, opened(activity));
        activity.openMoreGames();
        // Nothing opened, because the developer page has no resolver here.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
    }
}
