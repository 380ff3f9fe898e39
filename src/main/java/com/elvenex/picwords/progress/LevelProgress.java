/*
 * Holds a player's state for a level in one language: the level number, the answer words, and per
 * word a pool of letters plus the positions of fixed characters. startLevel fills the words from
 * LevelManager and derives the pools in createLetters, while setLevel and reset clear every slot.
 * Pools are edited in place, with a removed letter replaced by a space so box positions stay
 * aligned with the Letter actors that GameManager shows. Completion is judged by comparing each
 * word's space-free length with its list of fixed positions.
 */
package com.elvenex.picwords.progress;

import org.apache.commons.lang3.StringUtils;

import com.badlogic.gdx.math.MathUtils;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.CharArray;
import com.badlogic.gdx.utils.IntArray;
import com.elvenex.picwords.level.Level;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.screens.game.GameManager;
import com.elvenex.picwords.screens.game.Letter;
import com.elvenex.picwords.screens.game.LetterBox;
import com.elvenex.picwords.screens.game.Word;

import java.util.Arrays;
import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class LevelProgress {

    private int level;
    private final String[] words = new String[GameManager.WORD_COUNT];
    private final String[] letters = new String[GameManager.WORD_COUNT];
    /**
     * One list per word slot, created in the language constructor and afterwards only cleared, so
     * getFixedLetters returns a usable list for objects built that way.
     */
    private final IntArray[] fixedLetters = new IntArray[GameManager.WORD_COUNT];
    public Language language;

    private LevelProgress() {
    }

    private void createLetters() {
        CharArray sb = new CharArray();
        for (int i = 0; i < GameManager.WORD_COUNT; i++) {
            sb.clear();
            String word = getWordWithoutSpaces(i);
            if (word != null) {
                int wordLength = word.length();
                int fixedCharacters = 0;
                for (int j = 0; j < wordLength; j++) {
                    char c = word.charAt(j);
                    // Apostrophes and dots are recorded as fixed positions and kept out of the
                    // pool, so the player never has to place them.
                    if (c == '\'' || c == '\u2019' || c == '.') {
                        getFixedLetters(i).add(j);
                        fixedCharacters++;
                    } else {
                        sb.add(c);
                    }
                }

                // l counts letters the player must place; the pool is padded to min. Example:
                // level 12, seven letters, extra 4, 4 + 6 = 10, base 10, so three random letters
                // are added. At level 3 the same word gives 2 + 6 = 8 over base 6, adding one.
                int l = wordLength - fixedCharacters;
                int extra = level < 10 ? 2 : 4;
                int min;
                if (level < 5) {
                    min = 6;
                } else if (level < 10) {
                    min = 8;
                } else {
                    min = 10;
                }

                min = Math.max(min, extra + l - l % 2);
                // The loop reuses l as its counter, so after it l no longer holds the letter
                // count.
                for (; l < min; l++) {
                    sb.add(getRandomChar());
                }

                // The first word of a tutorial level keeps its letters in word order followed by
                // the padding.
                if (!LevelManager.getInstance().isTutorial(level) || i > 0) {
                    sb.shuffle();
                }

                this.letters[i] = sb.toString("");
            }
        }
    }

    private char getRandomChar() {
        String alphabet = language.getAlphabet();
        char c = alphabet.charAt(MathUtils.random(alphabet.length() - 1));
        // ß is redrawn recursively, since Character.toUpperCase leaves it unchanged while every
        // other pool letter is upper case.
        if (c == 'ß') {
            return getRandomChar();
        }

        return Character.toUpperCase(c);
    }

    private String getWordWithoutSpaces(int index) {
        String word = getWord(index);
        if (word != null) {
            // Spaces are dropped so multi-word answers are matched letter by letter; an empty slot
            // passes through as null.
            return word.replaceAll(" ", "");
        }

        return null;
    }

    private void removeLetter(int index, int position) {
        // Replacing with a space rather than deleting keeps every later index stable, which
        // matters because letters refer to their box position.
        letters[index] = letters[index].substring(0, position) + " " + letters[index].substring(position + 1);
    }

    private static void shuffleArray(String[] strings) {
        // Fisher–Yates shuffle driven by libGDX's shared random generator.
        Random rnd = MathUtils.random;
        for (int i = strings.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            String temp = strings[index];
            strings[index] = strings[i];
            strings[i] = temp;
        }
    }

    public IntArray getFixedLetters(int index) {
        return fixedLetters[index];
    }

    public String getLetters(int index) {
        return letters[index];
    }

    public String getWord(int index) {
        return words[index];
    }

    /**
     * Completed means no word is null and each word's space-free length equals fixedLetters.size.
     */
    public boolean isLevelCompleted() {
        for (int i = 0; i < GameManager.WORD_COUNT; i++) {
            String word = getWordWithoutSpaces(i);
            if (word == null) {
                return false;
            }

            IntArray fixedLetters = getFixedLetters(i);
            if (fixedLetters == null) {
                return false;
            } else if (word.length() != fixedLetters.size) {
                return false;
            }
        }

        return true;
    }

    public boolean isLevelStarted() {
        Level levelData = LevelManager.getInstance().getLevelData(language, level);
        // Started means the first slot is filled, level data exists, and every stored word still
        // occurs in that level's word list. Progress stored against a different word list
        // therefore counts as not started.
        return words[0] != null && levelData != null && Arrays.asList(levelData.getWords()).containsAll(Arrays.asList(words));
    }

    public int level() {
        return level;
    }

    /**
     * Remove up to 4 letters that are wrong.
     */
    public void removeWrongLetters(int wordIndex) {
        String word = getWordWithoutSpaces(wordIndex);
        if (word == null) {
            return;
        }

        // With the skin set up, the on-screen Letter actors from the letter box and the word
        // container are examined and faded out. Otherwise only the pool string is edited.
        if (AppSkin.getInstance().isSetup()) {
            int removedLetters = 0;
            LetterBox letterBox = GameManager.getInstance().getLetterBox();
            Word container = GameManager.getInstance().getWords()[wordIndex];
            Array<Letter> letters = new Array<>();
            letters.addAll(letterBox.getLetters());
            letters.addAll(container.getLetters());
            for (Letter letter : letters) {
                if (letter == null || letter.isFixed()) {
                    continue;
                }

                String currentLetters = getLetters(wordIndex);
                int boxPosition = letter.getBoxPosition();
                String letterString = String.valueOf(currentLetters.charAt(boxPosition));
                int countCurrent = StringUtils.countMatches(currentLetters, letterString);
                int countRequired = StringUtils.countMatches(word, letterString);
                // A letter is wrong if the word lacks it or the pool holds more copies than the
                // word needs. For TREE with three E in the pool, the first E visited is removed,
                // after which the count is two and the other two stay.
                if (!word.contains(letterString) || countCurrent > countRequired) {
                    removedLetters++;
                    letterBox.removeLetter(letter);
                    container.removeLetter(letter);

                    letter.addAction(sequence(
                            fadeOut(0.5f),
                            removeActor()));

                    // The pool is updated right after each removal, so later counts in the loop
                    // see the reduced pool.
                    removeLetter(wordIndex, boxPosition);

                    if (removedLetters == 4) {
                        break;
                    }
                }
            }
        } else {
            String currentLetters = getLetters(wordIndex);
            int length = currentLetters.length();
            int removedLetters = 0;
            for (int i = 0; i < length; i++) {
                // The string is re-read on each pass because removeLetter replaces it; its length
                // never changes, so i stays in range.
                currentLetters = getLetters(wordIndex);
                if (currentLetters.charAt(i) != ' ') {
                    String currentChar = String.valueOf(currentLetters.charAt(i));
                    if (word.contains(currentChar)) {
                        int countCurrent = StringUtils.countMatches(currentLetters, currentChar);
                        int countRequired = StringUtils.countMatches(word, currentChar);
                        if (countCurrent <= countRequired) {
                            continue;
                        }
                    }

                    removedLetters++;
                    removeLetter(wordIndex, i);

                    if (removedLetters == 4) {
                        break;
                    }
                }
            }
        }
    }

    public void reset() {
        for (int i = 0; i < GameManager.WORD_COUNT; i++) {
            words[i] = null;
            letters[i] = null;
            // Lists are cleared rather than set to null, so the ones created in the constructor
            // stay usable.
            fixedLetters[i].clear();
        }
    }

    /**
     * Brings a pool in line with fixed-character handling: each apostrophe or dot position not yet
     * in the fixed list is added, and the first occurrence of that character in the pool is
     * blanked with a space.
     */
    public void searchForSpecialCharacters() {
        for (int i = 0; i < GameManager.WORD_COUNT; i++) {
            String word = getWordWithoutSpaces(i);
            if (word != null) {
                int wordLength = word.length();
                IntArray fixedLetters = getFixedLetters(i);
                for (int j = 0; j < wordLength; j++) {
                    char c = word.charAt(j);
                    if (c == '\'' || c == '\u2019' || c == '.') {
                        if (!fixedLetters.contains(j)) {
                            fixedLetters.add(j);

                            int position = this.letters[i].indexOf(c);
                            removeLetter(i, position);
                        }
                    }
                }
            }
        }
    }

    public void setLevel(int level) {
        this.level = level;
        // All slots are cleared, so startLevel must run before the words or pools are read again.
        reset();
    }

    public void startLevel(int level) {
        // The level set is loaded before the lookup; missing data throws IllegalStateException
        // instead of leaving the slots empty.
        LevelManager.getInstance().loadLevelSet(language);
        Level levelData = LevelManager.getInstance().getLevelData(language, level);
        if (levelData == null) {
            throw new IllegalStateException("Data for level " + level + " not available!");
        }

        this.level = level;
        for (int i = 0; i < GameManager.WORD_COUNT; i++) {
            words[i] = levelData.getWord(i);
        }

        // Non-tutorial levels get their word order shuffled before pools are built, so pools
        // follow the shuffled slots.
        if (!LevelManager.getInstance().isTutorial(level)) {
            shuffleArray(words);
        }
        createLetters();
    }

    public LevelProgress(Language language) {
        this.language = language;
        for (int i = 0; i < GameManager.WORD_COUNT; i++) {
            fixedLetters[i] = new IntArray();
        }
    }
}
