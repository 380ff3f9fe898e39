/*
 * Wins level 4 starting with 100 credits. It then checks that the reward is added to the credits,
 * that progress moves to level 5, that the win screen states the amount, and what the level
 * tracker recorded.
 */
package com.elvenex.picwords.screens.win;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.screens.game.PlayTestSupport.leaveToMenu;
import static com.elvenex.picwords.screens.game.PlayTestSupport.play;
import static com.elvenex.picwords.screens.game.PlayTestSupport.playUntilScreen;
import static org.junit.Assert.assertEquals;

import com.elvenex.picwords.progress.LevelTracker;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.game.GameManager;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.screens.ScreenManager;

import org.junit.After;
import org.junit.Test;

public class WinTest
{
    @After
    public void backToTheMenu()
    {
        leaveToMenu();
    }

    @Test
    public void aWonLevelPaysTheRewardShowsItAndEndsTheTracker()
    {
        play(4, 100);
        // Read before playing so the test holds the tracker that belonged to level 4 when it
        // started.
        LevelTracker tracker = run(() -> field(GameManager.getInstance(), "levelTracker"));
        playUntilScreen(WinScreen.class);
        run(() -> {
            // 100 starting credits plus a reward of 5 give 105.
            assertEquals(105, PlayerProgress.getInstance().getAvailableCredits());
            assertEquals(5, PlayerProgress.getInstance().getLevelProgress().level());
            WinScreen win = ScreenManager.getInstance().getActiveScreen();
            assertEquals("You earned 5 coins", ((Label) field(win, "earnText")).getText().toString());
            assertEquals(4, tracker.level);
            assertEquals(100, tracker.startCredits);
            // The test expects the tracker's end credits to equal its start credits, 100, so the
            // tracker does not count the 5-coin reward.
            assertEquals(100, tracker.endCredits);
        });
    }
}
