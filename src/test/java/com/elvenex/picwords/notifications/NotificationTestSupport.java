/*
 * Helpers for the bonus and notification tests that read and write private game state through
 * GameHarness.field and run. They report whether a screen transition is running, set the bonus's
 * last collect time, find a scheduled notification by id and read the text of the in-game
 * notification being shown.
 */
package com.elvenex.picwords.notifications;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;

import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.progress.RewardBonus;
import com.jalbevio.commons.notifications.HeadlessNotificationHandling;
import com.jalbevio.commons.notifications.HeadlessNotificationHandling.ScheduledNotification;
import com.jalbevio.commons.notifications.NotificationManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transitioner;

import java.lang.reflect.Field;

/**
 * Shared steps of the bonus and notification tests.
 */
public final class NotificationTestSupport
{
    private NotificationTestSupport()
    {
    }

    public static void toMenu()
    {
        GameHarness.showMainMenu();
    }

    /**
     * True when the screen manager's private transitioner is not in the middle of a transition.
     */
    public static boolean settled()
    {
        return !((Transitioner) field(ScreenManager.getInstance(), "transitioner")).isTransitioning();
    }

    /**
     * RewardBonus keeps the time of the last collect only privately.
     */
    public static void setLastCollect(long time)
    {
        // The write runs on the render thread. A reflection failure is rethrown as AssertionError,
        // so the test fails instead of running on with the old time.
        run(() -> {
            try {
                Field field = RewardBonus.class.getDeclaredField("lastCollect");
                field.setAccessible(true);
                field.setLong(PlayerProgress.getInstance().getBonus(), time);
            }
            catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Returns the first notification with this id from the headless handling's schedule, or null
     * if none has it. The cast requires that handling to be the headless one.
     */
    public static ScheduledNotification scheduled(String id)
    {
        HeadlessNotificationHandling handling = (HeadlessNotificationHandling) NotificationManager.getInstance().getHandling();
        for (ScheduledNotification notification : handling.getScheduledNotifications()) {
            if (notification.id.equals(id)) {
                return notification;
            }
        }
        return null;
    }

    /**
     * Only the notification being shown counts here; queued ones are ignored. It returns null when
     * none is showing.
     */
    public static String notificationText()
    {
        AppNotification.NotificationData data = field(AppNotification.getInstance(), "currentData");
        return data != null ? data.text : null;
    }
}
