package com.cyrira.fruitblock;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.levelhard.HomeScreen;

public class LaunchTest {

    @Test
    public void loadingEndsOnTheHomeScreen() throws Exception {
        GameHarness.start();
        GameHarness.waitFor(() -> GameHarness.stage() instanceof HomeScreen, 30000);
        assertTrue(GameHarness.onGl(() -> GameHarness.stage().getActors().size > 0));
    }
}
