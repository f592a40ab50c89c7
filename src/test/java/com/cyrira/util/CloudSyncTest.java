/*
 * Drives PikachuActivity under Robolectric and checks what ends up in the Firebase database, read
 * back as another client would, and what reaches a local HTTP server that the stats URL property
 * points at. Each test gets fresh preferences and a set-up activity from start(), and idle() runs
 * the queued service answers before anything is read. Tests that need a signed-in player call
 * signIn first, which pauses and resumes once. Since the harness allows only one pause after
 * setup, a test that has called signIn cannot pause again.
 */
package com.cyrira.util;

import static com.cyrira.util.AndroidHarness.*;
import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.cyrira.fruitblock.FruitGame;
import com.cyrira.fruitblock.PikachuActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sun.net.httpserver.HttpServer;

import game.board.GamePrefs;

/** Cloud sync and stats: crowd averages and level sync in the Firebase database, level statistics to the stats server. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    /** What the database holds at the path, read as another client would. */
    private static Object read(String path) {
        // The one-element array lets the anonymous listener hand the snapshot out; it stays null
        // if the listener is cancelled or never fires.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener's answer is queued on the main looper, so without this idle the method
        // would return null.
        idle();
        return value[0];
    }

    /** Signs in as the achievements button does; the resume after the sign-in screen finishes it. */
    private static void signIn(ActivityController<PikachuActivity> controller) {
        controller.get().showAchievements();
        idle();
        // The pause and resume stand for coming back from the sign-in screen; this is the one
        // pause the harness allows after setup.
        controller.pause().resume();
        idle();
    }

    @Test
    public void levelStatsAverageAndDropOutliers() {
        PikachuActivity activity = start().get();
        String level = "Average/Mode3/Version01/Level007";
        // Three reports for mode 3, level 7 with scores 1000, 2000 and 4500. The expected Count of
        // 2 and Score of 1500, which is (1000+2000)/2, show that 4500 is dropped as an outlier.
        // The other arguments average the same way: Star (3+1)/2=2, Fail (1+3)/2=2 and Move
        // (6+8)/2=7.
        activity.reportLevelStats(3, 7, 1000, 3, 1, 6);
        idle();
        activity.reportLevelStats(3, 7, 2000, 1, 3, 8);
        idle();
        activity.reportLevelStats(3, 7, 4500, 3, 0, 6);
        idle();
        Map<?, ?> average = (Map<?, ?>) read(level);
        assertEquals(2L, average.get("Count"));
        assertEquals(1500L, average.get("Score"));
        assertEquals(2L, average.get("Star"));
        assertEquals(2L, average.get("Fail"));
        assertEquals(7L, average.get("Move"));
    }

    @Test
    public void signInSendsLocalLevelsUpAndBringsServerLevelsDown() {
        ActivityController<PikachuActivity> controller = start();
        // Locally, level 1 is active with 300 points and 2 stars, and level 2 is active but has no
        // score.
        GamePrefs.setActive(3, 1);
        GamePrefs.setScoreForLevel(3, 1, 300);
        GamePrefs.setStarForLevel(3, 1, 2);
        GamePrefs.setActive(3, 2);
        GamePrefs.flushPrefs();
        Map<String, Object> otherDevice = new HashMap<>();
        otherDevice.put("/Level0005/Score", 900);
        otherDevice.put("/Level0005/Star", 3);
        // Another device has already stored level 5 on the server; the keys use four-digit level
        // numbers.
        FirebaseDatabase.getInstance().getReference("users/local-player/Mode3").updateChildren(otherDevice);
        signIn(controller);
        Map<?, ?> up = (Map<?, ?>) read("users/local-player/Mode3");
        assertEquals(300L, ((Map<?, ?>) up.get("Level0001")).get("Score"));
        assertNull("level 2 has no score, so the run stops there", up.get("Level0002"));
        assertEquals(900, GamePrefs.getScoreForLevel(3, 5));
        assertEquals(3, GamePrefs.getStarForLevel(3, 5));
        // Bringing level 5 down also makes level 6 active.
        assertTrue(GamePrefs.isActive(3, 6));
    }

    @Test
    public void levelUnlockedBySignedInPlayerBecomesTheirLastLevel() {
        ActivityController<PikachuActivity> controller = start();
        signIn(controller);
        ((FruitGame) controller.get().getApplicationListener()).logLevelUnlock(3, 2);
        idle();
        // The signed-in player's LastLevel follows the level just unlocked.
        assertEquals(2, ((Number) read("users/local-player/LastLevel")).intValue());
    }

    @Test
    public void wonLevelReachesTheStatsServer() throws Exception {
        final BlockingQueue<URI> requests = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which the property below then names.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            // The URI is queued only after the response is sent.
            requests.add(exchange.getRequestURI());
        });
        server.start();
        try {
            // The property is set before the activity starts.
            System.setProperty("fruitblock.stats.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            PikachuActivity activity = start().get();
            activity.trackLevelDetails(1200, 7, true, 3, 3);
            // The poll gives null after 10 seconds, and the getPath call then fails the test.
            URI request = requests.poll(10, TimeUnit.SECONDS);
            assertEquals("/StatisticMode.aspx", request.getPath());
            // The query must be info= followed by at least 16 Base64 characters.
            assertTrue(request.getQuery().matches("info=[A-Za-z0-9+/=]{16,}"));
        } finally {
            // The finally block stops the server and clears the property, so later tests do not
            // send to a closed port.
            server.stop(0);
            System.clearProperty("fruitblock.stats.url");
        }
    }
}
