/*
 * Checks under Robolectric that the app's launcher intent leads to PikachuActivity, and that
 * setting the activity up makes it libGDX's Gdx.app. It also checks that the banner view is in the
 * layout and that FruitGame's toasts reach Android's toast queue.
 */
package com.cyrira.fruitblock;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.badlogic.gdx.Gdx;

import game.board.GamePrefs;

/** The Android start: the launcher runs PikachuActivity, which runs FruitGame with itself as the platform. */
@RunWith(RobolectricTestRunner.class)
public class AndroidStartTest {

    @Test
    public void launcherStartsTheGameWithTheActivityAsItsPlatform() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PikachuActivity.class.getName(), launch.getComponent().getClassName());
        // Stored preferences are cleared so values left by other tests do not steer the start.
        GamePrefs.clearPrefs();
        // setup() runs the activity through its creation and resume, which is where it registers
        // itself as Gdx.app.
        PikachuActivity activity = Robolectric.buildActivity(PikachuActivity.class, launch).setup().get();
        assertSame(activity, Gdx.app);
        assertNotNull("the banner sits over the game view", activity.findViewById(R.id.banner_ad_id));
        ((FruitGame) Gdx.app.getApplicationListener()).showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }
}
