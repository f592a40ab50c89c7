/*
 * Receives Firebase Cloud Messaging messages while the app runs and logs the data payload,
 * including any "bonus" value; it does not show notifications or change game state.
 */
package com.cyrira.util;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    private final int NOTIFICATION_ID = 12455;

    public MyFirebaseMessagingService() {
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) remoteMessage.getNotification().getBody();

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            remoteMessage.getData().containsKey("bonus");
            String strAmount = remoteMessage.getData().get("bonus");
            Log.i(TAG, "Message data payload: " + strAmount);
        }

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
    }
}
