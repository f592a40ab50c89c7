package com.google.firebase.messaging;

import java.util.Map;

/** Stand-in for an FCM message (see FirebaseMessagingService): its data and notification payloads. */
public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Firebase's public constructor takes a Bundle; this one takes the data and body.
     */
    public RemoteMessage(Map<String, String> data, String notificationBody) {
        this.data = data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
