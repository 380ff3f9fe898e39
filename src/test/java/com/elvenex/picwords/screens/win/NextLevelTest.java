/*
 * Checks what Play on the win screen leads to. After level 3 it opens level 4; when tapped early,
 * it keeps the game screen's navigation bar. After level 9 it shows the completion screen, and
 * from then on the menu's Play opens random levels. words and levelWords both render a word set as
 * sorted, comma-joined text, so the order of the words on screen does not matter.
 */
package com.elvenex.picwords.screens.win;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.sleep;
import static com.elvenex.picwords.GameHarness.tapNow;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.screens.game.PlayTestSupport.inGame;
import static com.elvenex.picwords.screens.game.PlayTestSupport.leaveToMenu;
import static com.elvenex.picwords.screens.game.PlayTestSupport.play;
import static com.elvenex.picwords.screens.game.PlayTestSupport.playUntilScreen;
import static com.elvenex.picwords.screens.game.PlayTestSupport.shows;
import static com.elvenex.picwords.screens.game.PlayTestSupport.tapWhenReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.progress.LevelProgress;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.game.GameManager;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

public class NextLevelTest
{
    @After
    public void backToTheMenu()
    {
        leaveToMenu();
    }

    private static String words()
    {
        return run(() -> {
            String[] words = new String[3];
            for (int i = 0; i < 3; i++) {
                words[i] = GameManager.getInstance().getWords()[i].getWord();
            }
            // Sorting makes the text independent of word order; for example DOG, BALL and BONE
            // give "BALL,BONE,DOG".
            Arrays.sort(words);
            return String.join(",", words);
        });
    }

    private static void tapPlayOnTheWinScreen()
    {
        WinScreen win = run(() -> ScreenManager.getInstance().getScreen(WinScreen.class));
        // The win screen must be active, with no transition and taking input, before its button is
        // tapped.
        waitUntil(() -> shows(win), 10);
        tapWhenReady(field(win, "button"));
    }

    @Test
    public void playOnTheWinScreenLoadsTheNextLevel()
    {
        play(3, 100);
        playUntilScreen(WinScreen.class);
        tapPlayOnTheWinScreen();
        inGame();
        // These are the three words of level 4, the level after the one just won.
        assertEquals("BALL,BONE,DOG", words());
        run(() -> assertEquals(4, PlayerProgress.getInstance().getLevelProgress().level()));
    }

    /**
     * Play tapped while the navigation bar is still fading out for the win screen: the game
     * screen keeps its bar.
     */
    @Test
    public void playTappedAsTheWinScreenComesKeepsTheNavigationBar()
    {
        play(3, 100);
        playUntilScreen(WinScreen.class);
        Actor button = field(run(() -> ScreenManager.getInstance().getScreen(WinScreen.class)), "button");
        // Taps as soon as the button slides into the window.
        waitUntil(() -> {
            // Converts the button's centre from local to stage coordinates, then to screen
            // coordinates, to learn whether it is inside the window yet.
            Vector2 point = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
            button.getStage().stageToScreenCoordinates(point);
            // An x outside 0 to the window width means the button is still sliding in, so the poll
            // goes on.
            if (point.x < 0 || point.x >= Gdx.graphics.getWidth()) {
                return false;
            }
            // Tapped inside the polling condition, on the first check that finds the button inside
            // the window.
            tapNow(button);
            return true;
        }, 5);
        inGame();
        // Waits a second so any leftover fade of the bar would have had time to run before
        // visibility is checked.
        sleep(1000);
        run(() -> assertTrue(Navigation.getInstance().getNavigationBar().isVisible()));
    }

    @Test
    public void afterTheLastLevelTheCompletionScreenShowsThenRandomLevelsFollow()
    {
        // Level 9 is followed by the completion screen, as the assertions below require.
        play(9, 100);
        playUntilScreen(WinScreen.class);
        tapPlayOnTheWinScreen();
        GameCompletionScreen completion = run(() -> ScreenManager.getInstance().getScreen(GameCompletionScreen.class));
        waitUntil(() -> shows(completion), 10);
        assertTrue(run(() -> PlayerProgress.getInstance().hasCompletedAllLevels()));

        tapWhenReady(field(completion, "continueButton"));
        MainMenuScreen menu = run(() -> ScreenManager.getInstance().getScreen(MainMenuScreen.class));
        waitUntil(() -> shows(menu), 10);
        tapWhenReady(field(menu, "playButton"));
        inGame();
        // Read after Play, since random-level progress is only expected once all levels are
        // completed.
        LevelProgress random = run(() -> PlayerProgress.getInstance().getRandomLevelProgress());
        assertEquals(levelWords(random), words());

        playUntilScreen(WinScreen.class);
        run(() -> {
            // The 100 starting credits plus the random level's reward of 10 give 110.
            assertEquals(110, PlayerProgress.getInstance().getAvailableCredits());
            // After the win, the first word of the random progress is expected to be cleared.
            assertNull(random.getWord(0));
            assertTrue(LevelManager.getInstance().isPictureAvailable(random.level()));
        });
        tapPlayOnTheWinScreen();
        inGame();
        // levelWords reads random.level() again at this point, so it checks the words of whatever
        // level that same progress object now holds.
        assertEquals(levelWords(random), words());
    }

    /**
     * The words of the level the progress is on, as the level file gives them.
     */
    private static String levelWords(LevelProgress progress)
    {
        return run(() -> {
            // The array is cloned before sorting so the level data's own word order is left as it
            // was.
            String[] words = LevelManager.getInstance().getLevelData(progress.language, progress.level()).getWords().clone();
            Arrays.sort(words);
            return String.join(",", words);
        });
    }
}
