/*
 * Checks the restart-level row of the settings dialog and the alert that follows its question. The
 * first test loads the current level, fixes letter 0 of word 0 and confirms a restart. It then
 * checks that the same LevelProgress object has no fixed letters for that word and still counts as
 * started. The second test answers the restart question with its left button and waits for that
 * dialog to leave the stage. It then shows another alert from the menu and expects that alert's
 * right button to read OK, not text left over from the question.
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
import static org.junit.Assert.assertTrue;

import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.progress.LevelProgress;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.game.GameManager;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.Dialog;

import org.junit.Test;

public class RestartLevelTest
{
    @Test
    public void restartClearsTheCurrentLevelsLetters()
    {
        toMainMenu();
        // The LevelProgress object is returned so the checks after the restart look at that same
        // object.
        LevelProgress progress = run(() -> {
            LevelProgress current = PlayerProgress.getInstance().getLevelProgress();
            GameManager.getInstance().loadLevel(current.level());
            // Fixing a letter gives the restart something to clear. Without it, the size check
            // below would pass even if the restart did nothing.
            current.getFixedLetters(0).add(0);
            return current;
        });
        SettingsDialog settings = openSettings();
        tap(rowControl(settings, "dialog.settings.restart_level", "button"));
        confirm();

        waitUntil(() -> topDialog() == settings, 5);
        run(() -> {
            assertEquals(0, progress.getFixedLetters(0).size);
            assertTrue(progress.isLevelStarted());
        });
        toMainMenu();
    }

    @Test
    public void anAlertAfterTheRestartQuestionShowsItsOwnButtonText()
    {
        MainMenuScreen menu = toMainMenu();
        SettingsDialog settings = openSettings();
        tap(rowControl(settings, "dialog.settings.restart_level", "button"));
        Dialog question = SettingsTestSupport.waitShown(run(SettingsTestSupport::topDialog));
        // Closes the question through its left button; confirm would tap the right one.
        tap(GameHarness.field(question, "buttonLeft"));
        // A null stage means the question dialog has been removed, so the next alert is shown on
        // its own.
        waitUntil(() -> question.getStage() == null, 5);

        Dialog help = run(() -> {
            menu.showConsentHelpDialog();
            return topDialog();
        });
        // The right button must show the alert's own text, OK.
        assertEquals("OK", run(() -> GameHarness.<TextButton>field(help, "buttonRight").getText().toString()));
        toMainMenu();
    }
}
