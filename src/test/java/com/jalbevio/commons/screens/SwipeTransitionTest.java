/*
 * Checks that pushing the game screen with Transition.swipeUp places it one stage height below the
 * view and ends with the menu one height above. After each test the main menu is shown again, so
 * the next test starts from it.
 */
package com.jalbevio.commons.screens;

import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;

import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.screens.game.GameScreen;
import com.elvenex.picwords.screens.menu.MainMenuScreen;

import org.junit.After;
import org.junit.Test;

public class SwipeTransitionTest
{
    @After
    public void backToTheMenu()
    {
        GameHarness.showMainMenu();
    }

    /**
     * Swiping up, the game screen comes up from below and the menu leaves over the top.
     */
    @Test
    public void swipeUpMovesBothScreensUp()
    {
        MainMenuScreen menu = GameHarness.showMainMenu();
        float height = run(() -> menu.stage.getHeight());
        float start = run(() -> {
            GameScreen game = ScreenManager.getInstance().pushScreen(GameScreen.class, Transition.swipeUp);
            game.loadCurrentLevel();
            // Read in the same run call as the push and the level load; for a stage 1280 tall the
            // root should be at -1280, give or take 1.
            return game.stage.getRoot().getY();
        });
        assertEquals(-height, start, 1f);
        // Waits, with a limit of 10, until the menu is no longer active and the private
        // transitioner field reports no transition in progress; only then is the menu's final
        // offset checked.
        waitUntil(() -> !ScreenManager.getInstance().getActiveScreen().equals(menu)
                && !GameHarness.<Transitioner>field(ScreenManager.getInstance(), "transitioner").isTransitioning(), 10);
        assertEquals(height, run(() -> menu.stage.getRoot().getY()), 1f);
    }
}
