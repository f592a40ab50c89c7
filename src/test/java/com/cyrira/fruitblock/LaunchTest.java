/*
 * Starts the desktop game and checks that loading ends on a home screen that holds actors.
 */
package com.cyrira.fruitblock;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void loadingEndsOnTheHomeScreen() throws Exception {
        GameHarness.startAtHome();
        assertTrue(GameHarness.onGl(() -> GameHarness.stage().getActors().size > 0));
    }
}
