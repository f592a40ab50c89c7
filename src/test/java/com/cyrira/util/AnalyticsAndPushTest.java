package com.cyrira.util;

import static com.cyrira.util.AndroidHarness.start;
import static org.junit.Assert.*;

import java.util.Collections;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.cyrira.fruitblock.PikachuActivity;
import com.google.firebase.messaging.RemoteMessage;

/** Jobs 25 and 26: the game's analytics events are logged; a push message's bonus is logged. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndPushTest {

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void gameEventsAreLogged() {
        PikachuActivity activity = start().get();
        activity.logEvent("Shop", "Buy", "Hammer");
        assertTrue(logged("Platform", "event Shop/Buy/Hammer"));
    }

    @Test
    public void pushMessagesReachTheServiceThroughTheManifest() {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo service = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), service.serviceInfo.name);
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("bonus", "50"), "Free coins"));
        assertTrue(logged("MyFirebaseMsgService", "Message data payload: 50"));
    }
}
