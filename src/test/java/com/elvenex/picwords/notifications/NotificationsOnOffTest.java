/*
 * Tests turning notifications on and off from the settings switch and from the prompt that a game
 * at level 5 shows. Each test starts at the main menu with notifications off, all scheduled ones
 * cancelled and the asked flag cleared. The player's level is saved first and put back in tearDown
 * after every dialog is closed.
 */
package com.elvenex.picwords.notifications;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.sleep;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.notifications.NotificationTestSupport.scheduled;
import static com.elvenex.picwords.notifications.NotificationTestSupport.setLastCollect;
import static com.elvenex.picwords.notifications.NotificationTestSupport.settled;
import static com.elvenex.picwords.notifications.NotificationTestSupport.toMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.progress.RewardBonus;
import com.elvenex.picwords.scene.AppNavigationBar;
import com.elvenex.picwords.scene.Switch;
import com.elvenex.picwords.scene.dialogs.SettingsDialog;
import com.elvenex.picwords.screens.game.GameScreen;
import com.elvenex.picwords.settings.Settings;
import com.jalbevio.commons.notifications.NotificationManager;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.scene.dialogs.DialogManager.AlertDialog;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NotificationsOnOffTest
{
    /**
     * The player's level from before the test, put back in tearDown.
     */
    private int level;

    /**
     * Notifications off and never asked, as for a new player.
     */
    @Before
    public void setUp()
    {
        toMenu();
        level = run(() -> PlayerProgress.getInstance().getLevelProgress().level());
        run(() -> {
            Settings.getInstance().setNotificationsOn(false);
            // Cancelling everything makes every scheduled notification checked later come from the
            // test's own step.
            NotificationManager.getInstance().cancelAllNotifications();
            try {
                // The asked flag has no setter in use here, so reflection clears it to make the
                // prompt appear again.
                Field asked = Settings.class.getDeclaredField("askedForNotifications");
                asked.setAccessible(true);
                asked.setBoolean(Settings.getInstance(), false);
            }
            catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    @After
    public void tearDown()
    {
        toMenu();
        run(() -> {
            // Dialogs can be stacked, so they are hidden one at a time until none is shown.
            while (DialogManager.getInstance().isDialogShown()) {
                DialogManager.getInstance().hideDialog();
            }
            PlayerProgress.getInstance().getLevelProgress().setLevel(level);
        });
    }

    /**
     * Searches depth first through the group for a Switch whose parent's title label equals the
     * localized notifications text. It returns the first match, or null.
     */
    private static Switch notificationsSwitch(Group group)
    {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Switch && ((Label) field(actor.getParent(), "title")).getText().toString()
                    .equals(L.loc("dialog.settings.notifications"))) {
                return (Switch) actor;
            }
            if (actor instanceof Group) {
                Switch found = notificationsSwitch((Group) actor);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets the level, taps the active screen's play button and waits for a settled GameScreen.
     * After 500 ms more it returns the AlertDialog on top of the dialog stack, or null if the top
     * dialog is not one.
     */
    private static AlertDialog playLevel(int level)
    {
        run(() -> PlayerProgress.getInstance().getLevelProgress().setLevel(level));
        tap(field(run(() -> ScreenManager.getInstance().getActiveScreen()), "playButton"));
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() instanceof GameScreen && settled(), 15);
        sleep(500);
        return run(() -> {
            Array<Dialog> stack = field(DialogManager.getInstance(), "dialogStack");
            return stack.size > 0 && stack.peek() instanceof AlertDialog ? (AlertDialog) stack.peek() : null;
        });
    }

    @Test
    public void settingsSwitchTurnsNotificationsOnAndOff()
    {
        // With the last collect set to now, the bonus notification is due a full
        // COLLECT_BONUS_TIME ahead.
        setLastCollect(System.currentTimeMillis());
        tap(field((AppNavigationBar) Navigation.getInstance().getNavigationBar(), "settingsButton"));
        SettingsDialog dialog = DialogManager.getInstance().getDialog(SettingsDialog.class);
        // The switch is looked up only once the dialog is shown and has no running actions.
        waitUntil(() -> DialogManager.getInstance().isDialogShown() && !dialog.hasActions(), 10);
        Switch toggle = run(() -> notificationsSwitch(dialog));

        tap(toggle);
        assertTrue(run(Settings.getInstance()::areNotificationsOn));
        // The reminder is due six days ahead: 6 × 24 × 60 × 60 = 518,400 seconds, with 60 seconds
        // of slack. Times are in milliseconds, so they are divided by 1000f.
        assertEquals(6 * 24 * 60 * 60, (scheduled("remember").time - System.currentTimeMillis()) / 1000f, 60);
        assertEquals(RewardBonus.COLLECT_BONUS_TIME / 1000f, (scheduled("bonus").time - System.currentTimeMillis()) / 1000f, 60);

        // A second tap turns notifications off and removes both scheduled notifications.
        tap(toggle);
        assertFalse(run(Settings.getInstance()::areNotificationsOn));
        assertNull(scheduled("remember"));
        assertNull(scheduled("bonus"));
    }

    @Test
    public void promptAtLevelFiveTurnsThemOn()
    {
        AlertDialog prompt = playLevel(5);
        assertEquals(L.loc("dialog.notification.enable.title"), prompt.getTitle());

        // The right button accepts the prompt.
        tap(field(prompt, "buttonRight"));
        waitUntil(() -> !DialogManager.getInstance().isDialogShown(), 5);
        assertTrue(run(Settings.getInstance()::areNotificationsOn));
        assertTrue(run(Settings.getInstance()::hasAskedForNotifications));
        assertNotNull(scheduled("remember"));
    }

    @Test
    public void promptWaitsForLevelFiveAndAsksOnlyOnce()
    {
        // At level 4 no prompt appears.
        assertNull(playLevel(4));
        toMenu();

        // The left button declines at level 5, and notifications stay off.
        tap(field(playLevel(5), "buttonLeft"));
        waitUntil(() -> !DialogManager.getInstance().isDialogShown(), 5);
        assertFalse(run(Settings.getInstance()::areNotificationsOn));
        toMenu();

        // The prompt was already declined, so level 5 asks no more.
        assertNull(playLevel(5));
    }
}
