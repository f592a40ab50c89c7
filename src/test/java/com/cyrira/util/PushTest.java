/*
 * Checks that the manifest routes the Firebase messaging action to MyFirebaseMessagingService. It
 * then feeds the service two messages, one with a notification title and one with data alone, and
 * looks in the log for each "bonus" value.
 */
package com.cyrira.util;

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

import com.google.firebase.messaging.RemoteMessage;

/** Push messages: a message reaches the service through the manifest and its bonus is logged. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static boolean logged(String tag, String message) {
        // Passes if any log entry under the tag has exactly this text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void pushMessagesReachTheServiceThroughTheManifest() {
        Context app = RuntimeEnvironment.getApplication();
        // The action is resolved within this app's own package only, so another app's receiver
        // cannot satisfy the check.
        ResolveInfo service = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), service.serviceInfo.name);
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("bonus", "50"), "Free coins"));
        assertTrue(logged("MyFirebaseMsgService", "Message data payload: 50"));
        // A fresh service instance gets the second message, whose null title means a message that
        // carries data alone.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("bonus", "20"), null));
        assertTrue("a message with data alone", logged("MyFirebaseMsgService", "Message data payload: 20"));
    }
}
