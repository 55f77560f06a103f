package com.onesignal;

// Stand-in for OneSignal's OSNotificationReceivedEvent: carries the received notification; the
// handler answers complete(notification) to show it or complete(null) to drop it (nothing is shown here).
public class OSNotificationReceivedEvent {
    private final OSNotification notification;

    public OSNotificationReceivedEvent(OSNotification notification) { this.notification = notification; }

    public OSNotification getNotification() { return notification; }

    public void complete(OSNotification notification) {}
}
