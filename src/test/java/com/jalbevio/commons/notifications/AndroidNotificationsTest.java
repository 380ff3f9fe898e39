/*
 * Drives the Android notification path under Robolectric. The path starts when NotificationManager
 * schedules an AlarmManager alarm. The test delivers that alarm's broadcast to
 * AndroidNotificationReceiver itself, reads the posted notification, and opens its tap intent as
 * the launch activity, so the handler receives the id. setUp registers the launcher activity so
 * the tap intent can name it. The second test checks that alarms are kept one per id and that
 * cancelling removes them by id or all at once.
 */
package com.jalbevio.commons.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalbevio.commons.AndroidCommonsLauncher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robovm.pods.android.AndroidConfig;

/**
 * The Android side of push notifications: AlarmManager scheduling, the receiver that shows the
 * notification, and the id of the tapped notification reaching the game's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidNotificationsTest
{
    /**
     * The Robolectric application of the current test; it provides the package manager and system
     * services used below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * What the Android launcher and manifest give the app: AndroidConfig knows this test's
     * application (no activity yet) and the launcher activity answers the launch intent.
     */
    @Before
    public void setUp()
    {
        AndroidConfig.setApplication(app);
        AndroidConfig.setActivity(null);
        ComponentName launcher = new ComponentName(app, AndroidCommonsLauncher.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        // The launcher filter lets the tap intent resolve to AndroidCommonsLauncher, which the
        // first test checks.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private ShadowAlarmManager alarms()
    {
        // Shadow of the system AlarmManager, used to read the alarms that scheduling registered.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aScheduledNotificationFiresShowsAndItsTapReachesTheHandler()
    {
        NotificationManager manager = NotificationManager.getInstance();
        // The singleton must have chosen the Android handling in this environment.
        assertTrue(manager.getHandling() instanceof AndroidNotificationHandling);

        long before = System.currentTimeMillis();
        // The delay is given in seconds: 60 must produce a trigger time between the start time
        // plus 60000 ms and the current time plus 60000 ms.
        manager.scheduleNotification("bonus", "PicWords", "Your bonus is ready", 60);
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);

        // The alarm's broadcast goes to the receiver, which posts the notification.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AndroidNotificationReceiver.class.getName(), broadcast.getComponent().getClassName());
        // Robolectric does not fire the alarm, so the test passes the saved broadcast to the
        // receiver itself.
        new AndroidNotificationReceiver().onReceive(app, broadcast);
        android.app.NotificationManager system = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the hash code of its id "bonus".
        Notification notification = shadowOf(system).getNotification("bonus".hashCode());
        assertEquals("PicWords", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your bonus is ready", notification.extras.getString(Notification.EXTRA_TEXT));

        // Tapping it opens the launcher activity with the id; the game's handler gets it once.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AndroidCommonsLauncher.class.getName(), tap.getComponent().getClassName());
        Activity launched = Robolectric.buildActivity(Activity.class, tap).create().get();
        // The activity built from the tap intent becomes the launch activity, where the handler
        // looks for the id.
        AndroidConfig.setLaunchActivity(launched);
        List<String> handled = new ArrayList<>();
        manager.setNotificationHandler(handled::add);
        // Setting the handler twice must still deliver "bonus" only once.
        manager.setNotificationHandler(handled::add);
        assertEquals(List.of("bonus"), handled);
        // Clears the handler so the singleton keeps no reference to this test's list.
        manager.setNotificationHandler(null);
    }

    @Test
    public void eachIdHasItsOwnAlarmThatCancellingRemoves()
    {
        AndroidNotificationHandling handling = new AndroidNotificationHandling();
        handling.scheduleNotification("remember", "PicWords", "a", 100);
        handling.scheduleNotification("bonus", "PicWords", "b", 200);
        handling.scheduleNotification("bonus", "PicWords", "c", 300);
        // Scheduling "bonus" again replaces its alarm, so three calls with two ids leave two
        // alarms.
        assertEquals(2, alarms().getScheduledAlarms().size());

        handling.cancelNotification("bonus");
        assertEquals(1, alarms().getScheduledAlarms().size());
        // Only the "bonus" alarm is removed; the remaining alarm's intent carries "remember" under
        // EXTRA_ID.
        assertEquals("remember", shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent()
                .getStringExtra(AndroidNotificationHandling.EXTRA_ID));

        handling.scheduleNotification("bonus", "PicWords", "b", 200);
        handling.cancelAllNotifications();
        // cancelAllNotifications also removes an alarm scheduled after the single cancel.
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
