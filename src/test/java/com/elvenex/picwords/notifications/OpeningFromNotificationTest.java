/*
 * Checks that a notification id opens the bonus wheel screen only when the game is ready for it.
 * Each test starts and ends at the main menu, hands an id to NotificationManager through the
 * harness's run step, and then watches which screen is active. A bonus id handled during the
 * splash screen leaves the splash active. The BonusScreen appears only after the game changes to
 * the main menu. An unknown id opens nothing, while the remember id opens the wheel too.
 */
package com.elvenex.picwords.notifications;

import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.sleep;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.notifications.NotificationTestSupport.settled;
import static com.elvenex.picwords.notifications.NotificationTestSupport.toMenu;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvenex.picwords.screens.SplashScreen;
import com.elvenex.picwords.screens.bonus.BonusScreen;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.notifications.NotificationManager;
import com.jalbevio.commons.screens.ScreenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OpeningFromNotificationTest
{
    /**
     * Runs both before and after each test, so each test starts from the main menu and leaves no
     * screen of its own behind.
     */
    @Before
    @After
    public void menu()
    {
        toMenu();
    }

    /**
     * As at a start from a tapped notification: the tap arrives while the splash screen shows, and
     * the wheel opens once the start hands over to the main menu.
     */
    @Test
    public void tapOnTheBonusNotificationOpensTheWheelAfterTheStart()
    {
        run(() -> {
            ScreenManager.getInstance().setActiveScreen(SplashScreen.class);
            NotificationManager.getInstance().handleNotification(PushNotification.BONUS.id);
        });
        // The pause gives any screen change time to happen, so the splash still being active shows
        // the tap was held back.
        sleep(500);
        assertTrue(run(() -> ScreenManager.getInstance().getActiveScreen()) instanceof SplashScreen);

        run(() -> ScreenManager.getInstance().changeScreen(MainMenuScreen.class));
        // settled() is part of the condition, so the wait ends only once the change into
        // BonusScreen has come to rest, within the limit of 10.
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof BonusScreen && settled(), 10);
    }

    @Test
    public void rememberOpensTheWheelTooAndOtherIdsNothing()
    {
        run(() -> NotificationManager.getInstance().handleNotification("unknown"));
        // Without this pause, the check that no BonusScreen is active could pass only because the
        // change had not happened yet.
        sleep(500);
        assertFalse(run(() -> ScreenManager.getInstance().getActiveScreen()) instanceof BonusScreen);

        run(() -> NotificationManager.getInstance().handleNotification(PushNotification.REMEMBER.id));
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof BonusScreen && settled(), 10);
    }
}
