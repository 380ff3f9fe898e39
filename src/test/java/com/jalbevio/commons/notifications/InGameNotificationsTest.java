/*
 * Tests the in-game notification popup: queued notifications drop into the window one after
 * another, each with the colour of its type, and then leave. current() reads the notification
 * being shown, and "notificationData" is the queue behind it. showing() requires the text, the
 * front image colour and a top edge inside the window. Before each test the main menu is shown and
 * the queue must drain completely.
 */
package com.jalbevio.commons.notifications;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.scene.dialogs.GameNotificationPopup;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.AppNotification.NotificationData;
import com.jalbevio.commons.scene.AppNotification.NotificationType;
import com.jalbevio.commons.scene.AppNotificationPopup.NotificationStyle;
import com.jalbevio.commons.scene.Image;

import org.junit.Before;
import org.junit.Test;

public class InGameNotificationsTest
{
    /**
     * Returns null when no notification is on screen.
     */
    private static NotificationData current()
    {
        return field(AppNotification.getInstance(), "currentData");
    }

    /**
     * The popup has dropped fully into the window and shows the message in the style of its type.
     */
    private static boolean showing(String text, NotificationStyle style)
    {
        GameNotificationPopup popup = AppNotification.getInstance().getPopup();
        Color front = ((Image) field(popup, "front")).getColor();
        // A popup counts as fully in the window once its top edge, y plus height, is at or below
        // the screen height.
        return current() != null && text.equals(current().text) && front.equals(style.frontColor)
                && popup.getY() + popup.getHeight() <= Gdx.graphics.getHeight();
    }

    @Before
    public void toMenuWithNoNotification()
    {
        GameHarness.showMainMenu();
        // Waits up to 30 for both the current notification and the queue to be empty, so earlier
        // notifications cannot satisfy this test's waits.
        waitUntil(() -> current() == null && ((Array<?>) field(AppNotification.getInstance(), "notificationData")).size == 0, 30);
    }

    @Test
    public void creditsInfoAndWarningDropDownOneAfterTheOther()
    {
        // A count of 1 uses the single-credit text; a count of 5 below uses the multiple text with
        // the number.
        NotificationUtils.showCreditsNotification(1);
        NotificationUtils.showNotification(NotificationType.Info, "Your next bonus is ready soon.");
        NotificationUtils.showNotification(NotificationType.Warning, "Something went wrong.");

        AppNotification notifications = AppNotification.getInstance();
        // The three waits run in queue order, each needing the text and the colour of its own
        // type.
        waitUntil(() -> showing(L.loc(L.NOTIFICATION_SHOP_INCENTIVE_EARN_SINGLE), notifications.getPopupStyle().credits), 10);
        waitUntil(() -> showing("Your next bonus is ready soon.", notifications.getPopupStyle().info), 10);
        waitUntil(() -> showing("Something went wrong.", notifications.getPopupStyle().warning), 10);
        // Gone again: the popup is back above the window.
        waitUntil(() -> current() == null, 10);
        GameNotificationPopup popup = notifications.getPopup();
        // Once the last notification ends, the popup sits at or above the top of the window.
        assertTrue(run(() -> popup.getY() >= Gdx.graphics.getHeight()));
    }

    @Test
    public void creditCountAndRepeatRules()
    {
        NotificationUtils.showCreditsNotification(5);
        waitUntil(() -> current() != null && L.loc(L.NOTIFICATION_SHOP_INCENTIVE_EARN_MULTIPLE, 5).equals(current().text), 10);

        // The one on screen and a repeat within a second are not queued again.
        int queued = run(() -> {
            AppNotification notifications = AppNotification.getInstance();
            notifications.show(NotificationType.Credits, current().text, null, 3f);
            notifications.show(NotificationType.Info, "Same", null, 3f);
            notifications.show(NotificationType.Info, "Same", null, 3f);
            return ((Array<?>) field(notifications, "notificationData")).size;
        });
        assertEquals(1, queued);
    }
}
