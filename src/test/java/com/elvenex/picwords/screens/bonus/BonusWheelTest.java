/*
 * Checks the bonus screen reached from the menu's bonus button and the timing rules of
 * RewardBonus. Each test starts and ends on the menu. setLastCollect sets when the bonus was last
 * collected: 0 makes it ready, and the current time makes it wait. The first test spins the wheel
 * and checks the credits against the sector under the needle, the scheduled bonus notification and
 * the notice shown after collecting. The second checks that a bonus that is not ready only reports
 * the remaining time. The third checks the cap on the remaining time and that a ready bonus
 * schedules no notification.
 */
package com.elvenex.picwords.screens.bonus;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.notifications.NotificationTestSupport.notificationText;
import static com.elvenex.picwords.notifications.NotificationTestSupport.scheduled;
import static com.elvenex.picwords.notifications.NotificationTestSupport.setLastCollect;
import static com.elvenex.picwords.notifications.NotificationTestSupport.settled;
import static com.elvenex.picwords.notifications.NotificationTestSupport.toMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.progress.RewardBonus;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.elvenex.picwords.settings.Settings;
import com.jalbevio.commons.notifications.NotificationManager;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.screens.ScreenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BonusWheelTest
{
    @Before
    public void setUp()
    {
        toMenu();
    }

    @After
    public void tearDown()
    {
        toMenu();
    }

    @Test
    public void readyBonusSpinsPaysTheSectorUnderTheNeedleAndCollectGoesBack()
    {
        setLastCollect(0);
        // Notifications are turned on so that scheduling the bonus notification can be checked
        // below.
        run(() -> Settings.getInstance().setNotificationsOn(true));
        int credits = run(PlayerProgress.getInstance()::getAvailableCredits);
        MainMenuScreen menu = run(() -> ScreenManager.getInstance().getActiveScreen());

        tap(field(menu, "bonusButton"));
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof BonusScreen && settled(), 10);
        BonusScreen bonus = run(() -> ScreenManager.getInstance().getActiveScreen());
        Actor button = field(bonus, "button");
        tap(button);
        Object wheel = field(bonus, "wheel");
        // The spin is over when the wheel's spinning flag is false and the button is enabled
        // again; 15 s leaves room for the whole animation.
        waitUntil(() -> !(boolean) field(wheel, "spinning") && !((TextButton) button).isDisabled(), 15);

        int reward = field(bonus, "reward");
        assertEquals(credits + reward, (int) run(PlayerProgress.getInstance()::getAvailableCredits));
        // Sector i points up (at the needle) when the wheel is turned by i * 22.5 degrees.
        float rotation = ((Actor) field(wheel, "numbersWheel")).getRotation();
        // For example, a rotation of 382.5 degrees gives round(17) = 17, and floorMod(17, 16) = 1,
        // so sector 1. floorMod also maps negative rotations into 0 to 15.
        int sector = Math.floorMod(Math.round(rotation / 22.5f), 16);
        assertEquals(reward, PlayerProgress.getInstance().getBonus().getBonusValues()[sector]);
        // The BONUS notification is due when the next bonus is.
        float due = (scheduled("bonus").time - System.currentTimeMillis()) / 1000f;
        // The due time in seconds may differ from COLLECT_BONUS_TIME by up to 60 s, which covers
        // the time the spin took.
        assertEquals(RewardBonus.COLLECT_BONUS_TIME / 1000f, due, 60);

        tap(button);
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof MainMenuScreen, 10);
        // A reward of 1 uses the single text; any other reward uses the multiple text with the
        // amount.
        String earned = reward == 1 ? L.loc(L.NOTIFICATION_SHOP_INCENTIVE_EARN_SINGLE) : L.loc(L.NOTIFICATION_SHOP_INCENTIVE_EARN_MULTIPLE, reward);
        waitUntil(() -> earned.equals(notificationText()), 10);
        assertFalse(PlayerProgress.getInstance().getBonus().isBonusReady());
    }

    @Test
    public void bonusNotReadyOnlyTellsTheRemainingTime()
    {
        setLastCollect(System.currentTimeMillis());
        MainMenuScreen menu = run(() -> ScreenManager.getInstance().getActiveScreen());

        tap(field(menu, "bonusButton"));
        // The expected text is built with 05:59: as its time, and the trailing period is dropped
        // so it works as a prefix, because the seconds shown depend on when the tap happened.
        String prefix = L.loc("notification.error.bonus", "05:59:").replaceAll("\\.$", "");
        waitUntil(() -> notificationText() != null && notificationText().startsWith(prefix), 10);
        // The menu is still active, so no bonus screen was pushed.
        assertTrue(run(() -> ScreenManager.getInstance().getActiveScreen()) instanceof MainMenuScreen);
    }

    @Test
    public void remainingTimeAndBonusNotificationRules()
    {
        RewardBonus bonus = run(PlayerProgress.getInstance()::getBonus);
        // A clock set back before the last collect still leaves at most the full wait.
        setLastCollect(System.currentTimeMillis() + 60 * 60 * 1000);
        assertEquals(RewardBonus.COLLECT_BONUS_TIME, bonus.getRemainingBonusTime());

        // A bonus that is ready gets no BONUS notification.
        setLastCollect(0);
        run(() -> {
            Settings.getInstance().setNotificationsOn(true);
            // Cancelling first means any bonus notification found afterwards came from this call.
            NotificationManager.getInstance().cancelAllNotifications();
            bonus.scheduleBonusNotification();
        });
        assertNull(scheduled("bonus"));
    }
}
