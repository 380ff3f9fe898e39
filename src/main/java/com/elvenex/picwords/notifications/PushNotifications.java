/*
 * Wraps the notification manager singleton for the PushNotification kinds, gated by the
 * notifications-on flag kept in Settings. Turning notifications on registers the device, and only
 * when registration succeeds does it store the flag and run scheduleNotifications. That method
 * clears everything and re-schedules the reminder plus the bonus notification; turning them off
 * unregisters and cancels all. Scheduling does nothing while the flag is off, so the flag must be
 * stored before any schedule call. A tapped notification is routed through the handler to a start
 * action that opens the bonus.
 */
package com.elvenex.picwords.notifications;

import com.jalbevio.commons.events.EventManager;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationManager;
import com.jalbevio.commons.notifications.NotificationRegistrationListener;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.bonus.BonusScreen;
import com.elvenex.picwords.settings.Settings;

import java.util.Collections;

public final class PushNotifications {

    /**
     * Six days expressed in seconds (518400), the unit that scheduleNotification passes on as its
     * delay.
     */
    private static final float REMEMBER_NOTIF_TIME = 6 * 24 * 60 * 60;

    public static boolean areNotificationsOn() {
        return Settings.getInstance().areNotificationsOn();
    }

    public static void askForNotifications() {
        if (!areNotificationsOn()) {
            // The asked flag is recorded before the dialog is shown, so it is set even if the
            // player declines.
            Settings.getInstance().setAskedForNotifications();
            DialogManager.getInstance().showConfirm(
                    L.loc("dialog.notification.enable.title"),
                    L.loc("dialog.notification.enable.message"),
                    L.loc("dialog.no"),
                    L.loc("dialog.yes"),
                    null,
                    dialog -> {
                        // Runs only from the "yes" callback of the confirm dialog; the "no" choice
                        // has no callback, and the registration started here is asynchronous, so
                        // the stored setting changes later.
                        setNotificationsOn(true);
                        DialogManager.getInstance().hideDialog();
                    }
            );
        }
    }

    /**
     * Cancels all scheduled notifications.
     */
    public static void cancelAllNotifications() {
        NotificationManager.getInstance().cancelAllNotifications();
    }

    public static void cancelNotification(PushNotification notification) {
        NotificationManager.getInstance().cancelNotification(notification.id);
    }

    /**
     * Sets a notification handler that handles incoming remote and local push
     * notifications.
     */
    public static void registerNotificationHandler() {
        NotificationManager.getInstance().setNotificationHandler(notificationId -> {
            PushNotification notification = PushNotification.findById(notificationId);

            if (notification == null) {
                return;
            }

            // Both kinds map to the same action, starting the bonus on the bonus screen; the
            // action is handed to the event manager as a start action rather than run here.
            Runnable action = null;
            switch (notification) {
                case REMEMBER:
                case BONUS:
                    action = () -> ScreenManager.getInstance().getScreen(BonusScreen.class).startBonus();
                    break;
            }

            EventManager.getInstance().registerStartAction(action);
        });
    }

    public static void scheduleNotification(PushNotification notification, float time) {
        if (areNotificationsOn()) {
            String message = notification.getMessage();
            // When the title is non-null the text becomes title and message on two lines,
            // otherwise just the message; the app name is passed as the notification's own title.
            if (notification.getTitle() != null) {
                message = String.format("%s\n%s", notification.getTitle(), notification.getMessage());
            }

            NotificationManager.getInstance().scheduleNotification(notification.id, "PicWords\u2122", message, time);
        }
    }

    /**
     * Schedules notifications, where everything is scheduled that needs
     * scheduling.
     */
    public static void scheduleNotifications() {
        // Everything is cleared first, so each call starts from an empty schedule.
        cancelAllNotifications();

        // Nothing is rescheduled until localization is set up, since all texts come from localized
        // keys; in that case the call only cancels.
        if (Localization.getInstance().isSetup()) {
            scheduleNotification(PushNotification.REMEMBER, REMEMBER_NOTIF_TIME);

            PlayerProgress.getInstance().getBonus().scheduleBonusNotification();
        }
    }

    public static void setNotificationsOn(boolean on) {
        // Each branch acts only when the requested state differs from the stored one, so repeated
        // calls with the same value do nothing.
        if (on && !Settings.getInstance().areNotificationsOn()) {
            NotificationManager.getInstance().registerDevice(Collections.singletonList("default"), new NotificationRegistrationListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onSuccess() {
                    // The stored flag changes only on success; cancel and error leave it as it
                    // was, in both directions.
                    Settings.getInstance().setNotificationsOn(true);
                    scheduleNotifications();
                }

                @Override
                public void onError() {
                }
            });
        } else if (!on && Settings.getInstance().areNotificationsOn()) {
            NotificationManager.getInstance().unregisterDevice(new NotificationRegistrationListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onSuccess() {
                    Settings.getInstance().setNotificationsOn(false);
                    cancelAllNotifications();
                }

                @Override
                public void onError() {
                }
            });
        }
    }
}
