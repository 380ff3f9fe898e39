/*
 * Checks the reset row of the settings dialog. After the player confirms, the level progress and
 * the rated flag are cleared and the account gets a new random seed. The available credits and the
 * active main menu screen stay as they were. The values to compare are captured on the render
 * thread through run before the settings open, and the checks run there too, once the settings
 * dialog is back on top.
 */
package com.elvenex.picwords.scene.dialogs;

import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.confirm;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.openSettings;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.rowControl;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.toMainMenu;
import static com.elvenex.picwords.scene.dialogs.SettingsTestSupport.topDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.screens.ScreenManager;

import org.junit.Test;

public class ResetProgressTest
{
    @Test
    public void resetClearsProgressWithANewSeedAndKeepsCredits()
    {
        MainMenuScreen menu = toMainMenu();
        // Setting level 3 and the rated flag makes the reset visible. The seed goes into index 0
        // of the array and the credits into index 1, so they can be compared after the reset.
        int[] before = run(() -> {
            PlayerProgress.getInstance().getLevelProgress().setLevel(3);
            PlayerProgress.getInstance().setAppRated();
            return new int[] {AccountData.getInstance().getRandomSeed(), PlayerProgress.getInstance().getAvailableCredits()};
        });
        SettingsDialog settings = openSettings();
        tap(rowControl(settings, "dialog.settings.reset", "button"));
        confirm();

        // The checks start only after the confirm alert has closed and the settings dialog is on
        // top of the dialog stack again.
        waitUntil(() -> topDialog() == settings, 5);
        run(() -> {
            assertEquals(0, PlayerProgress.getInstance().getLevelProgress().level());
            assertFalse(PlayerProgress.getInstance().hasRatedApp());
            assertNotEquals(before[0], AccountData.getInstance().getRandomSeed());
            assertEquals(before[1], PlayerProgress.getInstance().getAvailableCredits());
            assertSame(menu, ScreenManager.getInstance().getActiveScreen());
        });
        // Goes back to the menu with no dialog, so the next test starts from the same state.
        toMainMenu();
    }
}
