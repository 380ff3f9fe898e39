/*
 * Checks the three hints of the game screen: what each costs, what each does to the selected word
 * or the letter box, the shop notice when coins run short, and how fixed letters survive the
 * removal of wrong letters. play starts a level with a given number of credits, and @After leaves
 * to the menu. useHint opens the hint dialog from the letter box's help button and taps a numbered
 * hint. fixedLetters renders the selected word with '_' for each unfixed letter, so states can be
 * compared as strings.
 */
package com.elvenex.picwords.screens.game;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.screens.game.PlayTestSupport.leaveToMenu;
import static com.elvenex.picwords.screens.game.PlayTestSupport.play;
import static com.elvenex.picwords.screens.game.PlayTestSupport.selectedWord;
import static com.elvenex.picwords.screens.game.PlayTestSupport.tapWhenReady;
import static com.elvenex.picwords.screens.game.PlayTestSupport.topDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.scene.dialogs.HelpSelectDialog;
import com.elvenex.picwords.scene.dialogs.ShopDialog;
import com.jalbevio.commons.scene.AppNotification;

import org.junit.After;
import org.junit.Test;

public class HintsTest
{
    @After
    public void backToTheMenu()
    {
        leaveToMenu();
    }

    /**
     * Opens the hints with the letter box's help button and taps the numbered hint.
     */
    private static void useHint(GameScreen game, int number)
    {
        tapWhenReady(field(field(game, "letterBox"), "helpLetter"));
        // Waiting until the dialog has no actions lets its show animation end before the hint
        // button is tapped.
        waitUntil(() -> topDialog() instanceof HelpSelectDialog && !topDialog().hasActions(), 5);
        tapWhenReady(field(topDialog(), "help" + number));
    }

    /**
     * The selected word as the player sees it: fixed letters, "_" for the others.
     */
    private static String fixedLetters(Word word)
    {
        return run(() -> {
            StringBuilder shown = new StringBuilder();
            for (Letter letter : word.getLetters()) {
                // An empty (null) slot is shown as '_' too.
                shown.append(letter != null && letter.isFixed() ? letter.getChar() : '_');
            }
            return shown.toString();
        });
    }

    private static int credits()
    {
        return run(() -> PlayerProgress.getInstance().getAvailableCredits());
    }

    @Test
    public void eachHintIsPaidWithItsCostAndHelpsWithTheSelectedWord()
    {
        // Level 3 with 300 credits, enough for all three hints.
        GameScreen game = play(3, 300);
        Word word = selectedWord();
        String solution = run(word::getWordWithoutSpaces);

        useHint(game, 1);
        // Hint 1 costs 80 (300 - 80 = 220) and fixes only the first letter, so a five-letter
        // solution shows its first letter followed by four '_'.
        assertEquals(220, credits());
        assertEquals(solution.charAt(0) + solution.substring(1).replaceAll(".", "_"), fixedLetters(word));

        useHint(game, 2);
        // Hint 2 costs 50 (220 - 50 = 170). Two letters are fixed now, each at its right position.
        assertEquals(170, credits());
        String shown = fixedLetters(word);
        assertEquals(2, shown.replace("_", "").length());
        for (int i = 0; i < shown.length(); i++) {
            assertTrue(shown, shown.charAt(i) == '_' || shown.charAt(i) == solution.charAt(i));
        }

        useHint(game, 3);
        // Hint 3 costs 40 (170 - 40 = 130) and leaves in the box only letters of the solution or
        // empty slots.
        assertEquals(130, credits());
        run(() -> {
            for (Letter letter : GameManager.getInstance().getLetterBox().getLetters()) {
                assertTrue(letter == null || solution.indexOf(letter.getChar()) >= 0);
            }
        });
    }

    @Test
    public void withTooFewCoinsTheShopOpensWithANotice()
    {
        // 30 credits are fewer than the 40 that hint 3 costs.
        GameScreen game = play(3, 30);
        Word word = selectedWord();

        useHint(game, 3);
        waitUntil(() -> topDialog() instanceof ShopDialog, 5);
        // The notice may be showing already or still be queued, so both the current notification
        // and the last queued one are checked.
        waitUntil(() -> {
            AppNotification.NotificationData current = field(AppNotification.getInstance(), "currentData");
            Array<AppNotification.NotificationData> queued = field(AppNotification.getInstance(), "notificationData");
            return current != null && "You need more coins.".equals(current.text)
                    || queued.size > 0 && "You need more coins.".equals(queued.peek().text);
        }, 5);
        // No coins are taken, no letter is fixed, and the box has no empty slot, so no letter was
        // removed.
        assertEquals(30, credits());
        assertEquals(run(() -> word.getWordWithoutSpaces().replaceAll(".", "_")), fixedLetters(word));
        run(() -> assertEquals(-1, GameManager.getInstance().getLetterBox().getLetters().indexOf(null, true)));
    }

    @Test
    public void removingWrongLettersKeepsTheLettersAHintFixed()
    {
        GameScreen game = play(3, 300);
        Word word = selectedWord();
        useHint(game, 1);
        // A letter made anew when the level is loaded after a start has box position 0, whatever
        // letter of the box stands there: here a wrong one.
        run(() -> {
            // getLetters gives the box letters for the selected word; the loop finds the first one
            // that is not in the solution.
            String box = PlayerProgress.getInstance().getLevelProgress().getLetters(field(GameManager.getInstance(), "selectedWord"));
            for (int i = 0; i < box.length(); i++) {
                if (word.getWordWithoutSpaces().indexOf(box.charAt(i)) < 0) {
                    // Moves letter 0, which hint 1 fixed, to the box position of a wrong letter.
                    word.getLetters().get(0).setBoxPosition(i);
                    break;
                }
            }
        });
        String fixed = fixedLetters(word);

        useHint(game, 3);
        // The word looks the same after the wrong letters are removed, and the level progress
        // still holds exactly one fixed letter for the word.
        assertEquals(fixed, fixedLetters(word));
        run(() -> assertEquals(1, PlayerProgress.getInstance().getLevelProgress().getFixedLetters((int) field(GameManager.getInstance(), "selectedWord")).size));
    }
}
