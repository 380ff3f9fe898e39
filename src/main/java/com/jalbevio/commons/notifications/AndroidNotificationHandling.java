package com.jalbevio.commons.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

/**
 * Local notifications through AlarmManager: the alarm fires AndroidNotificationReceiver, which
 * shows the notification. The push service is outside code, so registration succeeds at once.
 */
public class AndroidNotificationHandling implements NotificationHandling, ActivityConfigurable
{
    static final String ACTION_DISPLAY_NOTIFICATION = "com.jalbevio.commons.action.DISPLAY_NOTIFICATION";
    public static final String EXTRA_ID = "id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MESSAGE = "message";
    private static final String PREFERENCES = "com.jalbevio.commons.notifications";
    private static final String SCHEDULED_IDS = "scheduled";

    private Activity activity;

    /**
     * Asks AndroidConfig again once the known activity is gone, e.g. after a tap restarted it.
     */
    private Activity activity()
    {
        if (activity == null || activity.isDestroyed()) {
            setActivity(AndroidConfig.getActivity(this));
        }
        return activity;
    }

    private AlarmManager alarmManager()
    {
        return (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The activity, or the application while there is none.
     */
    private Context context()
    {
        Activity activity = activity();
        if (activity != null) {
            return activity;
        }
        return AndroidConfig.getApplication();
    }

    /**
     * Each id gets its own PendingIntent (request code from the id), so ids do not replace each
     * other. Extras do not count when PendingIntents are matched.
     */
    private PendingIntent createAlarmIntent(String id, String title, String message)
    {
        Intent intent = new Intent(context(), AndroidNotificationReceiver.class);
        intent.setAction(ACTION_DISPLAY_NOTIFICATION);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        return PendingIntent.getBroadcast(context(), id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private SharedPreferences preferences()
    {
        return context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private void storeScheduledIds(Set<String> ids)
    {
        preferences().edit().putStringSet(SCHEDULED_IDS, ids).apply();
    }

    private Set<String> scheduledIds()
    {
        return new HashSet<>(preferences().getStringSet(SCHEDULED_IDS, new HashSet<>()));
    }

    @Override
    public void cancelAllNotifications()
    {
        for (String id : scheduledIds()) {
            alarmManager().cancel(createAlarmIntent(id, null, null));
        }
        storeScheduledIds(new HashSet<>());
    }

    @Override
    public void cancelNotification(String id)
    {
        alarmManager().cancel(createAlarmIntent(id, null, null));

        Set<String> ids = scheduledIds();
        ids.remove(id);
        storeScheduledIds(ids);
    }

    @Override
    public void registerDevice(List<String> channels, NotificationRegistrationListener listener)
    {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void scheduleNotification(String id, String title, String message, float seconds)
    {
        long time = System.currentTimeMillis() + (long) (seconds * 1000);
        alarmManager().set(AlarmManager.RTC_WAKEUP, time, createAlarmIntent(id, title, message));

        Set<String> ids = scheduledIds();
        ids.add(id);
        storeScheduledIds(ids);
    }

    @Override
    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Reads the id that AndroidNotificationReceiver put on the launch intent, and removes it so a
     * later call does not give it again.
     */
    @Override
    public String takeLaunchNotificationId()
    {
        Activity activity = activity();
        Intent intent = activity != null ? activity.getIntent() : null;
        if (intent == null) {
            return null;
        }

        String id = intent.getStringExtra(EXTRA_ID);
        intent.removeExtra(EXTRA_ID);
        return id;
    }

    @Override
    public void unregisterDevice(NotificationRegistrationListener listener)
    {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
