/*
 * Checks when interstitials show: on leaving the win screen for a level that is due, on collecting
 * a bonus, and for which game counts the default frequencies pick. The UI tests tap real actors
 * through GameHarness and count 'Showed Interstitial' events just before the deciding tap and
 * again once the next screen is up, so one more means one ad. After each test the After step puts
 * the game back at the menu with ads on.
 */
package com.elvenex.picwords.ads;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.ads.AdTestSupport.events;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.bonus.BonusScreen;
import com.elvenex.picwords.screens.game.GameManager;
import com.elvenex.picwords.screens.game.GameScreen;
import com.elvenex.picwords.screens.game.Letter;
import com.elvenex.picwords.screens.game.Word;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.elvenex.picwords.screens.win.WinScreen;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class InterstitialTest
{
    private static void waitForScreen(Class<? extends AbstractScreen> type)
    {
        // The screen is looked up on the render thread, then awaited until it is the game's screen
        // and owns input.
        AdTestSupport.waitForScreen(run(() -> ScreenManager.getInstance().getScreen(type)));
    }

    private static Letter letter(GameManager manager, char c)
    {
        // Null slots are skipped, and null comes back when no letter shows c yet, which the caller
        // waits out.
        for (Letter letter : manager.getLetterBox().getLetters()) {
            if (letter != null && letter.getChar() == c) {
                return letter;
            }
        }
        return null;
    }

    /**
     * Plays the level the menu offers to its win screen by tapping each word's letters.
     */
    private static WinScreen winTheMenusLevel(MainMenuScreen menu)
    {
        tap(field(menu, "playButton"));
        waitForScreen(GameScreen.class);
        GameManager manager = GameManager.getInstance();
        for (Word word : run(manager::getWords)) {
            for (char c : run(word::getWordWithoutSpaces).toCharArray()) {
                // Before each tap the test waits for input and a matching letter, and after each
                // word for it to count as completed.
                waitUntil(() -> Gdx.input.getInputProcessor() != null && letter(manager, c) != null, 5);
                tap(run(() -> letter(manager, c)));
            }
            waitUntil(word::isCompleted, 5);
        }
        waitForScreen(WinScreen.class);
        return ScreenManager.getInstance().getActiveScreen();
    }

    @After
    public void backToMenu()
    {
        AdTestSupport.menuWithAdsOn();
    }

    /**
     * Winning level 2 (or 7) leads to level 3 (or 8), where the default frequencies ask for an ad.
     */
    @Test
    public void winScreenPlayShowsAnInterstitialWhenOneIsDue()
    {
        MainMenuScreen menu = AdTestSupport.menuWithAdsOn();
        run(() -> {
            PlayerProgress progress = PlayerProgress.getInstance();
            // Past level 7 or with every level done the progress is reset, since the loop below
            // only completes levels until it reaches 2 or 7.
            if (progress.hasCompletedAllLevels() || progress.getLevelProgress().level() > 7) {
                progress.reset();
            }
            while (progress.getLevelProgress().level() != 2 && progress.getLevelProgress().level() != 7) {
                progress.completeLevel();
            }
            menu.showCurrentLevel();
        });
        WinScreen win = winTheMenusLevel(menu);
        // Counted after the win so only the ad from the play tap is measured.
        long shown = events("Showed Interstitial");

        tap(field(win, "button"));

        waitForScreen(GameScreen.class);
        assertEquals(shown + 1, events("Showed Interstitial"));
    }

    @Test
    public void bonusCollectShowsAnInterstitial()
    {
        AdTestSupport.menuWithAdsOn();
        BonusScreen bonus = run(() -> {
            ScreenManager.getInstance().getScreen(BonusScreen.class).startBonus();
            return ScreenManager.getInstance().getScreen(BonusScreen.class);
        });
        waitForScreen(BonusScreen.class);
        Button button = field(bonus, "button");
        tap(button);
        // The first tap spins the wheel; the next one, once the button is enabled and the wheel
        // has stopped, leads back to the menu.
        waitUntil(() -> !button.isDisabled() && !(Boolean) field(field(bonus, "wheel"), "spinning"), 20);
        long shown = events("Showed Interstitial");

        tap(button);

        waitForScreen(MainMenuScreen.class);
        assertEquals(shown + 1, events("Showed Interstitial"));
    }

    /**
     * Default pairs {1, 3, 5, 2, 15, 1}: every third game from 1, every second from 5, each from
     * 15; none before the first pair.
     */
    @Test
    public void frequenciesPickTheGamesThatGetAnAd()
    {
        AdTestSupport.menuWithAdsOn();
        List<Integer> withAd = new ArrayList<>();
        // Counts 0 to 17 are asked directly with no UI; the expected list shows the rate rising to
        // every game, with none for 0 to 2.
        for (int games = 0; games <= 17; games++) {
            if (AdManager.getInstance().shouldShowInterstitial(games)) {
                withAd.add(games);
            }
        }
        assertEquals(List.of(3, 6, 8, 10, 12, 14, 15, 16, 17), withAd);
    }
}
