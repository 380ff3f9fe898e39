/*
 * Checks that level 0 marks the letters of its current word as tutorial letters, and that the
 * marks clear as the words are completed. tutorialFlags turns the letter box into one character
 * per slot, and playUntil plays the words in turn through real taps.
 */
package com.elvenex.picwords.screens.game;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.screens.game.PlayTestSupport.leaveToMenu;
import static com.elvenex.picwords.screens.game.PlayTestSupport.play;
import static com.elvenex.picwords.screens.game.PlayTestSupport.playUntil;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Array;

import org.junit.After;
import org.junit.Test;

public class TutorialTest
{
    @After
    public void backToTheMenu()
    {
        leaveToMenu();
    }

    /**
     * The tutorial flags of the box letters, "+" for a tutorial letter, "-" for another.
     */
    private static String tutorialFlags()
    {
        return run(() -> {
            StringBuilder flags = new StringBuilder();
            for (Letter letter : GameManager.getInstance().getLetterBox().getLetters()) {
                // An empty slot gives a space, so the string is always as long as the box. For
                // example, "+++---" means the first three slots hold tutorial letters and the last
                // three do not.
                flags.append(letter == null ? " " : (boolean) field(letter, "tutorial") ? "+" : "-");
            }
            return flags.toString();
        });
    }

    @Test
    public void levelZeroLaysTheFirstTwoWordsOutAsTutorial()
    {
        play(0, 100);
        run(() -> {
            Word[] words = GameManager.getInstance().getWords();
            assertEquals("SUN SKY HOT", words[0].getWord() + " " + words[1].getWord() + " " + words[2].getWord());
            Array<Letter> box = GameManager.getInstance().getLetterBox().getLetters();
            // The first three box slots spell the first word in order.
            assertEquals("SUN", "" + box.get(0).getChar() + box.get(1).getChar() + box.get(2).getChar());
        });
        assertEquals("+++---", tutorialFlags());

        // Stops once the second word (index 1) is selected and the box is back to six letters. At
        // that point three slots are still marked, for the second word.
        playUntil(() -> selected() == 1 && GameManager.getInstance().getLetterBox().getLetters().size == 6);
        assertEquals(3, tutorialFlags().replace("-", "").length());
        playUntil(() -> selected() == 2 && GameManager.getInstance().getLetterBox().getLetters().size == 6);
        // Once the third word is selected, no box letter is marked any more.
        assertEquals("------", tutorialFlags());
    }

    private static int selected()
    {
        // The index of the selected word; the support code treats a negative value as no
        // selection.
        return field(GameManager.getInstance(), "selectedWord");
    }
}
