/*
 * Turns local notifications on and off, and schedules the reminder and bonus notifications, as a
 * shared singleton. The on/off flag saved in Settings gates asking, scheduling and switching. The
 * platform layer in PicWordsGame.platformStuff does the actual registration, scheduling and
 * cancelling by notification id. When a notification is opened, its id is mapped to an action that
 * starts the bonus on BonusScreen.
 */
package com.elvenex.picwords.events;

import com.elvenex.commons.localization.Localization;
import com.elvenex.commons.scene.dialogs.DialogManager;
import com.elvenex.commons.screens.ScreenManager;
import com.elvenex.picwords.PicWordsGame;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.bonus.BonusScreen;
import com.elvenex.picwords.settings.Settings;

public class PushNotificationManager {

    /**
     * 518400, six days counted in seconds, is the delay before the reminder fires.
     */
    private static final float REMEMBER_NOTIF_TIME = 6 * 24 * 60 * 60f; // 6 days
    private static final PushNotificationManager instance = new PushNotificationManager();

    private PushNotificationManager() {

    }

    public static PushNotificationManager getInstance() {
        return instance;
    }

    public boolean areNotificationsOn() {
        return Settings.getInstance().areNotificationsOn();
    }

    /**
     * Shows the prompt only while notifications are off, and records the ask before the dialog
     * appears, whatever the player answers. The listener enables notifications and closes the
     * dialog.
     */
    public void askForNotifications() {
        if (!areNotificationsOn()) {
            PlayerProgress.getInstance().setAskedForNotifications();
            DialogManager.getInstance().showConfirm(L.loc(L.DIALOG_NOTIFICATION_ENABLE_TITLE), L.loc(L.DIALOG_NOTIFICATION_ENABLE_MESSAGE), L.loc(L.DIALOG_NO), L.loc(L.DIALOG_YES), null, new DialogManager.ButtonClickListener() {
                @Override
                public void onClick(DialogManager.AlertDialog dialog) {
                    setNotificationsOn(true);
                    DialogManager.getInstance().hideDialog();
                }
            });
        }
    }

    public void cancelNotification(PushNotification notification) {
        PicWordsGame.platformStuff.cancelNotification(notification.id);
    }

    /**
     * Only REMEMBER is cancelled here; BONUS is not touched.
     */
    public void cancelNotifications() {
        cancelNotification(PushNotification.REMEMBER);
    }

    /**
     * Unknown ids are ignored. REMEMBER and BONUS both lead to starting the bonus, and the
     * Runnable is handed to EventManager, which decides when it runs.
     */
    public void handleLocalNotification(String notificationID) {
        PushNotification notification = PushNotification.findById(notificationID);
        if (notification != null) {
            Runnable startAction = null;
            switch (notification) {
                case REMEMBER:
                case BONUS:
                    startAction = new Runnable() {
                        @Override
                        public void run() {
                            ScreenManager.getInstance().getScreen(BonusScreen.class).startBonus();
                        }
                    };
                    break;
            }
            EventManager.getInstance().registerStartAction(startAction);
        }
    }

    public void scheduleNotification(PushNotification notification, float duration) {
        if (areNotificationsOn()) {
            String message;
            // getTitle is resolved again when the text is built; with title "A" and message "B",
            // the scheduled text is "A\nB".
            if (notification.getTitle() != null) {
                message = String.format("%s\n%s", notification.getTitle(), notification.getMessage());
            } else {
                message = notification.getMessage();
            }
            PicWordsGame.platformStuff.scheduleNotification(notification.id, message, duration);
        }
    }

    public void scheduleNotifications() {
        // Cancelling first clears any earlier reminder before a new one is set. Scheduling is
        // skipped until localization is set up, because the texts come from it.
        cancelNotifications();
        if (Localization.getInstance().isSetup()) {
            scheduleNotification(PushNotification.REMEMBER, REMEMBER_NOTIF_TIME);
            PlayerProgress.getInstance().getBonus().scheduleBonusNotification();
        }
    }

    public void setNotificationsOn(boolean on) {
        // Acts only when the requested state differs from the saved one. The flag is written only
        // in onSuccess, so an error or cancel from the platform leaves it unchanged.
        if (on && !Settings.getInstance().areNotificationsOn()) {
            PicWordsGame.platformStuff.registerNotifications(new NotificationRegistrationListener() {
                @Override
                public void onError() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSuccess() {
                    Settings.getInstance().setNotificationsOn(true);
                    scheduleNotifications();
                }
            });
        } else if (!on && Settings.getInstance().areNotificationsOn()) {
            PicWordsGame.platformStuff.unregisterNotifications(new NotificationRegistrationListener() {
                @Override
                public void onError() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSuccess() {
                    Settings.getInstance().setNotificationsOn(false);
                    // Turning notifications off cancels every kind, unlike cancelNotifications.
                    for (PushNotification notification : PushNotification.values()) {
                        cancelNotification(notification);
                    }
                }
            });
        }

    }

    public interface NotificationRegistrationListener {
        void onCancel();

        void onError();

        void onSuccess();
    }

}
