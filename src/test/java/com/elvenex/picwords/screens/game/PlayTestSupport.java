package com.elvenex.picwords.screens.game;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.GameHarness;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.menu.MainMenuScreen;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transitioner;

import java.util.function.BooleanSupplier;

/**
 * Puts the player on a level and plays it through the game's own taps.
 */
public final class PlayTestSupport
{
    private PlayTestSupport()
    {
    }

    /**
     * Shows the main menu with no dialog, its input active.
     */
    public static MainMenuScreen menu()
    {
        MainMenuScreen menu = GameHarness.showMainMenu();
        waitUntil(() -> shows(menu), 10);
        return menu;
    }

    /**
     * Back to the main menu, the player on level 0 as in a fresh game.
     */
    public static void leaveToMenu()
    {
        menu();
        run(() -> {
            PlayerProgress.getInstance().getLevelProgress().setLevel(0);
            PlayerProgress.getInstance().setRandomLevelProgress(null);
        });
    }

    /**
     * True when the screen is active, no transition runs and the screen takes the input.
     */
    public static boolean shows(AbstractScreen screen)
    {
        Transitioner transitioner = field(ScreenManager.getInstance(), "transitioner");
        return ScreenManager.getInstance().getActiveScreen() == screen && !transitioner.isTransitioning()
                && Gdx.input.getInputProcessor() == screen.input;
    }

    /**
     * Puts the player on the level (not started yet) with the credits, and taps Play on the menu.
     */
    public static GameScreen play(int level, int credits)
    {
        MainMenuScreen menu = menu();
        run(() -> {
            PlayerProgress.getInstance().getLevelProgress().setLevel(level);
            PlayerProgress.getInstance().setRandomLevelProgress(null);
            PlayerProgress.getInstance().setCredits(credits);
        });
        tap(field(menu, "playButton"));
        return inGame();
    }

    /**
     * Waits until the game screen takes the input with letters in its box, and closes the
     * question about notifications that the game asks once from level 5.
     */
    public static GameScreen inGame()
    {
        GameScreen game = run(() -> ScreenManager.getInstance().getScreen(GameScreen.class));
        Transitioner transitioner = run(() -> field(ScreenManager.getInstance(), "transitioner"));
        waitUntil(() -> ScreenManager.getInstance().getActiveScreen() == game && !transitioner.isTransitioning()
                && GameManager.getInstance().getLetterBox().getLetters().size > 0, 10);
        run(() -> {
            while (DialogManager.getInstance().isDialogShown()) {
                DialogManager.getInstance().hideDialog();
            }
        });
        waitUntil(() -> shows(game), 10);
        return game;
    }

    public static Word selectedWord()
    {
        return run(PlayTestSupport::selected);
    }

    private static Word selected()
    {
        int selected = field(GameManager.getInstance(), "selectedWord");
        return selected < 0 ? null : GameManager.getInstance().getWords()[selected];
    }

    /**
     * The tappable box letter with the character, or null.
     */
    public static Letter boxLetter(char c)
    {
        return run(() -> findBoxLetter(c));
    }

    static Letter findBoxLetter(char c)
    {
        for (Letter letter : GameManager.getInstance().getLetterBox().getLetters()) {
            if (letter != null && letter.getChar() == c && letter.isTouchable() && letter.getParentWord() == null) {
                return letter;
            }
        }
        return null;
    }

    /**
     * Taps the right letters, one at a time, until the condition holds.
     */
    public static void playUntil(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            // The check and the choice of the next letter see the same frame.
            Letter[] next = new Letter[1];
            if (run(() -> {
                if (condition.getAsBoolean()) {
                    return true;
                }
                Word word = selected();
                int slot = word == null || word.isCompleted() ? -1 : word.getLetters().indexOf(null, true);
                if (slot >= 0 && Gdx.input.getInputProcessor() != null) {
                    next[0] = findBoxLetter(word.getWordWithoutSpaces().charAt(slot));
                }
                return false;
            })) {
                return;
            }
            assertTrue("not reached in time", System.currentTimeMillis() < end);
            if (next[0] != null) {
                tap(next[0]);
            }
            GameHarness.sleep(100);
        }
    }

    public static <T extends AbstractScreen> void playUntilScreen(Class<T> type)
    {
        playUntil(() -> type.isInstance(ScreenManager.getInstance().getActiveScreen()));
    }

    public static Dialog topDialog()
    {
        Array<Dialog> dialogs = field(DialogManager.getInstance(), "dialogStack");
        return dialogs.size > 0 ? dialogs.peek() : null;
    }

    /**
     * Taps the actor once it takes touches and is fully shown.
     */
    public static void tapWhenReady(Actor actor)
    {
        waitUntil(() -> actor.isTouchable() && actor.getColor().a == 1 && !actor.hasActions() && Gdx.input.getInputProcessor() != null, 10);
        tap(actor);
    }
}
