/*
 * Stand-in for Pusher Beams (com.pusher.pushnotifications; the served build needs libraries that
 * are not served): interest subscriptions for push notifications. No push service is reachable
 * here, so subscribing does nothing.
 */
package com.pusher.pushnotifications;

public class PushNotifications {

    public static void subscribe(String interest) {
    }

    public static void addDeviceInterest(String interest) {
    }
}
