/*
 * Keeps scheduled notifications in memory instead of showing them, keyed by id in the order they
 * were scheduled. Callers read them back through getScheduledNotifications, and a tap is simulated
 * from outside. Register and unregister only log and report success. The methods that touch the
 * map are synchronized, so scheduling and cancelling may come from different threads.
 */
package com.jalbevio.commons.notifications;

import com.jalbevio.commons.util.Debug;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No system notifications: scheduled notifications are kept in memory, and registration succeeds
 * at once. A tap is simulated with NotificationManager.handleNotification(id).
 */
public class HeadlessNotificationHandling implements NotificationHandling
{
    private static final String TAG = "Notifications";

    /**
     * One scheduled call, fixed at creation; rescheduling an id replaces the whole object.
     */
    public static class ScheduledNotification
    {
        public final String id;
        public final String title;
        public final String message;
        /**
         * Time in milliseconds at which the notification is due.
         */
        public final long time;

        ScheduledNotification(String id, String title, String message, long time)
        {
            this.id = id;
            this.title = title;
            this.message = message;
            this.time = time;
        }
    }

    /**
     * Insertion order is the order in which the ids were last scheduled.
     */
    private final Map<String, ScheduledNotification> scheduled = new LinkedHashMap<>();

    @Override
    public synchronized void cancelAllNotifications()
    {
        scheduled.clear();
    }

    @Override
    public synchronized void cancelNotification(String id)
    {
        scheduled.remove(id);
    }

    public synchronized List<ScheduledNotification> getScheduledNotifications()
    {
        // A copy, so the caller can iterate it while other threads schedule or cancel.
        return new ArrayList<>(scheduled.values());
    }

    @Override
    public void registerDevice(List<String> channels, NotificationRegistrationListener listener)
    {
        Debug.log(TAG, "Device registered for " + channels);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public synchronized void scheduleNotification(String id, String title, String message, float seconds)
    {
        // Removing first moves a rescheduled id to the end of the order; a put alone would keep
        // its old place.
        scheduled.remove(id);
        // Seconds become milliseconds with truncation: 1.5 s gives 1500 ms, and 0.0004 s gives 0
        // ms.
        scheduled.put(id, new ScheduledNotification(id, title, message, System.currentTimeMillis() + (long) (seconds * 1000)));
        Debug.log(TAG, "Scheduled " + id + " in " + seconds + " s");
    }

    @Override
    public String takeLaunchNotificationId()
    {
        // Nothing here starts the app from a notification, so NotificationManager only sees ids
        // passed to handleNotification.
        return null;
    }

    @Override
    public void unregisterDevice(NotificationRegistrationListener listener)
    {
        Debug.log(TAG, "Device unregistered");
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
