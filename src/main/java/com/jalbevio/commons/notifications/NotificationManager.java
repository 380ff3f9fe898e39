package com.jalbevio.commons.notifications;

import java.util.List;

import org.robovm.pods.Platform;

/**
 * Push registration and local notifications. A tapped notification is passed by id to the
 * handler; a tap that arrives before a handler is set waits for it.
 */
public class NotificationManager
{
    public interface NotificationHandler
    {
        void onNotification(String notificationId);
    }

    private static NotificationManager instance;
    private final NotificationHandling handling = Platform.getPlatform().getInstance(NotificationHandling.class);
    private NotificationHandler handler;
    private String pendingNotificationId;

    private NotificationManager()
    {
    }

    public static NotificationManager getInstance()
    {
        if (instance == null) {
            instance = new NotificationManager();
        }

        return instance;
    }

    public void cancelAllNotifications()
    {
        handling.cancelAllNotifications();
    }

    public void cancelNotification(String id)
    {
        handling.cancelNotification(id);
    }

    public NotificationHandling getHandling()
    {
        return handling;
    }

    /**
     * Called with the id of a tapped notification, on the render thread. Null ids are ignored.
     */
    public void handleNotification(String notificationId)
    {
        if (notificationId == null) {
            return;
        }

        if (handler != null) {
            handler.onNotification(notificationId);
        } else {
            pendingNotificationId = notificationId;
        }
    }

    public void registerDevice(List<String> channels, NotificationRegistrationListener listener)
    {
        handling.registerDevice(channels, listener);
    }

    /**
     * @param seconds delay from now; a notification with the same id replaces the earlier one
     */
    public void scheduleNotification(String id, String title, String message, float seconds)
    {
        handling.scheduleNotification(id, title, message, seconds);
    }

    public void setNotificationHandler(NotificationHandler handler)
    {
        this.handler = handler;

        String launchId = handling.takeLaunchNotificationId();
        if (launchId != null) {
            pendingNotificationId = launchId;
        }

        if (handler != null && pendingNotificationId != null) {
            String id = pendingNotificationId;
            pendingNotificationId = null;
            handler.onNotification(id);
        }
    }

    public void unregisterDevice(NotificationRegistrationListener listener)
    {
        handling.unregisterDevice(listener);
    }
}
