package com.jalbevio.commons.notifications;

import java.util.List;

/**
 * Platform part of {@link NotificationManager}, handed out by Platform as AndroidNotificationHandling
 * or HeadlessNotificationHandling.
 */
public interface NotificationHandling
{
    void registerDevice(List<String> channels, NotificationRegistrationListener listener);

    void unregisterDevice(NotificationRegistrationListener listener);

    /**
     * @param seconds delay from now until the notification is shown
     */
    void scheduleNotification(String id, String title, String message, float seconds);

    void cancelNotification(String id);

    void cancelAllNotifications();

    /**
     * Id of the notification whose tap started the app, or null. It is given out only once.
     */
    String takeLaunchNotificationId();
}
