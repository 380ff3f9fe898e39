/*
 * Checks that a level shows its own photo and its three words, that completing those words leads
 * to the win screen, and how letters move between the letter box and a word. Both tests start
 * level 3 with 100 credits through play, which sets the progress and taps Play on the menu. Game
 * state is read and checked inside run, and waitUntil polls until loads and animations finish
 * before the next tap.
 */
package com.elvenex.picwords.screens.game;

import static com.elvenex.picwords.GameHarness.field;
import static com.elvenex.picwords.GameHarness.run;
import static com.elvenex.picwords.GameHarness.tap;
import static com.elvenex.picwords.GameHarness.waitUntil;
import static com.elvenex.picwords.screens.game.PlayTestSupport.boxLetter;
import static com.elvenex.picwords.screens.game.PlayTestSupport.leaveToMenu;
import static com.elvenex.picwords.screens.game.PlayTestSupport.play;
import static com.elvenex.picwords.screens.game.PlayTestSupport.playUntilScreen;
import static com.elvenex.picwords.screens.game.PlayTestSupport.selectedWord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.LongMap;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.screens.win.WinScreen;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class PlayLevelTest
{
    @After
    public void backToTheMenu()
    {
        // leaveToMenu sets the level back to 0 and clears any random-level progress, so each test
        // starts from the same state.
        leaveToMenu();
    }

    @Test
    public void playShowsTheLevelsPhotoAndWordsAndThreeRightWordsWinIt()
    {
        GameScreen game = play(3, 100);
        // Textures are keyed by level number, so the photo check below compares against the entry
        // for level 3.
        LongMap<Texture> pictures = field(LevelManager.getInstance(), "loadedLevelTextures");
        Object photo = field(field(game, "levelPhoto"), "photo");
        // The photo only counts as shown once the cache has a texture for level 3 and the
        // innermost photo drawable draws a region of that same texture; the chain reads
        // levelPhoto, then its photo, then that object's photo.
        waitUntil(() -> pictures.get(3) != null && field(photo, "photo") instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) field(photo, "photo")).getRegion().getTexture() == pictures.get(3), 5);
        run(() -> {
            Word[] words = GameManager.getInstance().getWords();
            // Compared as sets, so the order in which the three words are laid out does not
            // matter.
            assertEquals(new HashSet<>(Arrays.asList("CAT", "MILK", "FUR")),
                    new HashSet<>(Arrays.asList(words[0].getWord(), words[1].getWord(), words[2].getWord())));
        });
        playUntilScreen(WinScreen.class);
        run(() -> {
            for (Word word : GameManager.getInstance().getWords()) {
                // Once the win screen is active, each of the level's words must report itself
                // completed.
                assertEquals(true, word.isCompleted());
            }
        });
    }

    @Test
    public void aPlacedLetterGoesBackOnTapAndAWrongWordIsNotTaken()
    {
        play(3, 100);
        Word word = selectedWord();
        String solution = run(word::getWordWithoutSpaces);

        // The right first letter goes into the word; tapped there, it goes back to its box place.
        Letter first = boxLetter(solution.charAt(0));
        // Saved before the tap because the letter leaves the box, and the test later checks it
        // comes back to this same slot.
        int boxPosition = first.getBoxPosition();
        tap(first);
        run(() -> assertSame(first, word.getLetters().get(0)));
        // The second tap only takes effect once the letter belongs to the word and takes touches
        // again, which means after its move into the word has ended.
        waitUntil(() -> first.getParentWord() == word && first.getTouchable() == Touchable.enabled, 5);
        tap(first);
        run(() -> {
            assertNull(word.getLetters().get(0));
            assertSame(first, GameManager.getInstance().getLetterBox().getLetters().get(boxPosition));
        });

        // All right letters but a wrong last one: the last one is turned back, the word stays open.
        for (int i = 0; i < solution.length() - 1; i++) {
            char c = solution.charAt(i);
            // A box letter matches only while it is touchable and in no word, so each character
            // waits until such a letter is free.
            waitUntil(() -> PlayTestSupport.findBoxLetter(c) != null, 5);
            tap(boxLetter(c));
        }
        Letter wrong = run(() -> {
            for (Letter letter : GameManager.getInstance().getLetterBox().getLetters()) {
                // Picks the first remaining box letter whose character differs from the last
                // letter of the solution, so placing it cannot complete the word.
                if (letter != null && letter.getChar() != solution.charAt(solution.length() - 1)) {
                    return letter;
                }
            }
            return null;
        });
        waitUntil(() -> wrong.isTouchable(), 5);
        tap(wrong);
        run(() -> {
            assertFalse(word.isCompleted());
            // peek reads the last slot; null there means the wrong letter was taken back out of
            // the word.
            assertNull(word.getLetters().peek());
            assertSame(wrong, GameManager.getInstance().getLetterBox().getLetters().get(wrong.getBoxPosition()));
        });
        // The test ends only once the rejected letter has no running actions and no parent word.
        waitUntil(() -> !wrong.hasActions() && wrong.getParentWord() == null, 5);
    }
}
