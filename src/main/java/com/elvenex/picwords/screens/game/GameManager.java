/*
 * Runs the puzzle logic for one level through a lazily created singleton that holds three Word
 * actors, a shared LetterBox, and the current LevelProgress and LevelTracker. loadLevel fills the
 * words from stored progress and selects the first loaded, unfinished word. addLetter,
 * removeLetter and useHelp then move letters between the box and the selected word, and progress
 * is written back through saveProgress. When a word becomes complete, its completeWord is
 * scheduled after a short delay with input still disabled. completedWord(delay) then either
 * selects the next unsolved word or completes the level and pushes the win screen. The constructor
 * registers Letter and LetterPosition pools so that obtained objects are attached to the game
 * screen and freed ones are detached.
 */
package com.elvenex.picwords.screens.game;

import org.apache.commons.lang3.StringUtils;

import com.badlogic.gdx.math.MathUtils;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.elvenex.picwords.RemoteConfig;
import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.events.Events;
import com.elvenex.picwords.level.LevelManager;
import com.elvenex.picwords.progress.LevelProgress;
import com.elvenex.picwords.progress.LevelTracker;
import com.elvenex.picwords.progress.PlayerProgress;
import com.elvenex.picwords.screens.win.WinScreen;
import com.elvenex.picwords.settings.Settings;

public class GameManager {

    /**
     * Every loop over words runs from 0 to WORD_COUNT-1, so levelProgress must supply this many
     * words and fixed-letter lists.
     */
    public static final int WORD_COUNT = 3;

    private static GameManager instance;

    private LevelTracker levelTracker;
    private LevelProgress levelProgress;

    private Word[] words;
    /**
     * A value of -1 means no word is selected, and addLetter, canUseHelp and useHelp then return
     * early; loadLevel resets it to -1.
     */
    private int selectedWord = -1;
    /**
     * Index of the word most recently finished by a move or hint; completedWord compares it with
     * selectedWord to decide whether to close the box and advance.
     */
    private int completedWord = -1;

    private LetterBox letterBox;
    private GameScreen gameScreen;

    private GameManager() {
        // Pools.obtain(Letter.class) returns a letter already added to the game screen along with
        // its label, and free detaches both before pooling, so callers never add or remove letters
        // from the stage themselves.
        Pools.set(Letter.class, new Pool<Letter>() {
            @Override
            protected Letter newObject() {
                return new Letter();
            }

            @Override
            public Letter obtain() {
                Letter letter = super.obtain();
                GameScreen gameScreen = getGameScreen();
                gameScreen.addActor(letter);
                gameScreen.addLabel(letter.getLabel());
                return letter;
            }

            @Override
            public void free(Letter letter) {
                letter.remove();
                getGameScreen().removeLabel(letter.getLabel());
                super.free(letter);
            }
        });

        // LetterPosition gets the same attach-on-obtain and detach-on-free treatment, without a
        // label.
        Pools.set(LetterPosition.class, new Pool<LetterPosition>() {
            @Override
            protected LetterPosition newObject() {
                return new LetterPosition();
            }

            @Override
            public LetterPosition obtain() {
                LetterPosition pos = super.obtain();
                getGameScreen().addActor(pos);
                return pos;
            }

            @Override
            public void free(LetterPosition pos) {
                pos.remove();
                super.free(pos);
            }
        });
    }

    /**
     * The tracker gets its final credit count and is handed to Settings, then the field is cleared
     * so update() stops adding duration. Input, which was left disabled when the last word
     * completed, is re-enabled only after the win screen is pushed.
     */
    private void completeLevel() {
        if (levelTracker != null) {
            levelTracker.endCredits = PlayerProgress.getInstance().getAvailableCredits();
            Settings.getInstance().setLevelTracker(levelTracker);
            levelTracker = null;
        }
        // Once every level has been completed, play continues on random levels, so the
        // random-level record is closed instead.
        if (!PlayerProgress.getInstance().hasCompletedAllLevels()) {
            PlayerProgress.getInstance().completeLevel(levelProgress.level());
        } else {
            PlayerProgress.getInstance().completeRandomLevel();
        }
        ScreenManager.getInstance().pushScreen(WinScreen.class);
        enableInput();
    }

   private void disableInput() {
        Navigation.getInstance().disableInput();
        ScreenManager.getInstance().disableInput();
    }

    private void enableInput() {
        Navigation.getInstance().enableInput();
        ScreenManager.getInstance().enableInput();
    }

    /**
     * Cached on first use, so the GameScreen must already be registered with ScreenManager before
     * any pool, move or hint reaches this.
     */
    private GameScreen getGameScreen() {
        if (gameScreen == null) {
            gameScreen = ScreenManager.getInstance().getScreen(GameScreen.class);
        }
        return gameScreen;
    }

    public static GameManager getInstance() {
        if (null == instance) {
            instance = new GameManager();
        }
        return instance;
    }

    /**
     * Returns false while no level has been loaded.
     */
    private boolean isTutorial() {
        return levelProgress != null && LevelManager.getInstance().isTutorial(levelProgress.level());
    }

    /**
     * Each word writes its state into its own fixed-letter list in levelProgress before the whole
     * player progress is stored; this requires loadLevel to have run.
     */
    private void saveProgress() {
        for (int i = 0; i < WORD_COUNT; i++) {
            Word word = words[i];
            word.save(levelProgress.getFixedLetters(i));
        }
        PlayerProgress.getInstance().store();
    }

    /**
     * Places the correct character at slot pos of the selected word. pos is clamped to the last
     * index of the space-free word; for example, word "CAT" with pos 7 uses index 2 and the
     * character 'T'.
     */
    private void solveLetterHelp(int pos) {
        String word = words[selectedWord].getWordWithoutSpaces();
        pos = Math.min(pos, word.length()-1);
        char c = word.charAt(pos);
        // The letter currently in that slot, which may be null.
        Letter letter = words[selectedWord].getLetters().get(pos);

        // check if letter is in letterbox
        Letter letterToUse = null;
        // The letter box is searched first, and the first letter with a matching character is
        // taken out of it.
        for (Letter l : getLetterBox().getLetters()) {
            if (l != null && l.getChar() == c) {
                getLetterBox().removeLetter(l);
                letterToUse = l;
                break;
            }
        }

        // If letter is not in letterbox, check if it is in the word
        if (letterToUse == null) {
            // As a fallback, an unfixed matching letter already in the word is moved. If it is the
            // very letter at pos, it is left in place and only set again.
            for (Letter l : words[selectedWord].getLetters()) {
                if (l != null && !l.isFixed() && l.getChar() == c) {
                    if (letter != l) {
                        words[selectedWord].removeLetter(l);
                    }
                    letterToUse = l;
                    break;
                }
            }
        }

        // Ok, we got a letter, use it!

        if (letterToUse != null) {
            // A different letter occupying the target slot is sent back to the box before the
            // chosen letter is set. If no matching letter is found anywhere, nothing changes here.
            if (letter != null && letter != letterToUse) {
                removeLetter(letter);
            }
            getGameScreen().movedLetter();
            words[selectedWord].setLetter(letterToUse, pos, true);
            saveProgress();
        }
    }

    /**
     * Charges the hint's purchasable, reports the event, and counts the hint for the account. The
     * tracker also records the credit cost currently given by RemoteConfig.
     */
    private void usedHelp(HelpType type) {
        type.getPurchasable().purchase();
        Events.usedHint(type);
        AccountData.getInstance().useHint();
        if (levelTracker != null) {
            levelTracker.hintsUsed++;
            levelTracker.creditsUsed += RemoteConfig.getInstance().getCost(type.getPurchasable());
        }
    }

    protected void addLabel(Label label) {
        getGameScreen().addLabel(label);
    }

    /**
     * Input is disabled for the move. If the letter completes the word, input stays disabled and
     * completeWord runs 0.3 seconds later; otherwise it is re-enabled below, including when the
     * word was already complete or refused the letter.
     */
    protected void addLetter(Letter letter) {
        if (selectedWord < 0) {
            return;
        }

        disableInput();

        boolean doEnableInput = true;
        if (!words[selectedWord].isCompleted()) {
            getGameScreen().movedLetter();
            if (words[selectedWord].addLetter(letter)) {
                getLetterBox().removeLetter(letter);
                AudioManager.getInstance().playSound("letter_put_box");
                if (words[selectedWord].isCompleted()) {
                    completedWord = selectedWord;
                    // The lambda captures this local rather than reading selectedWord later,
                    // because the selection may change before the delay ends.
                    final Word completedWord = words[selectedWord];
                    getGameScreen().stage.addAction(Actions.delay(0.3f, Actions.run(() -> {
                        completedWord.completeWord();
                    })));
                    doEnableInput = false;
                }
            }
        }

        if (doEnableInput) {
            enableInput();
        }
    }

    /**
     * REMOVE_WRONG_LETTERS is offered while some unfixed letter, in the box or the word, has a
     * character the word lacks or one that appears more often in the box string than in the word.
     * For example, with word "BALL" and box string "BALLXL", an X (absent) or any unfixed L (3 in
     * the box, 2 in the word) makes this true.
     */
    public boolean canUseHelp(HelpType type) {
        if (selectedWord < 0) {
            return false;
        }

        switch (type) {
            case REMOVE_WRONG_LETTERS: {
                String word = words[selectedWord].getWordWithoutSpaces();
                String wordInLetterBox = levelProgress.getLetters(selectedWord);
                Array<Letter> letters = new Array<>();
                letters.addAll(getLetterBox().getLetters());
                letters.addAll(words[selectedWord].getLetters());
                for (Letter letter : letters) {
                    if (letter != null && !letter.isFixed()) {
                        // A letter's character is read from the level's box string at the letter's
                        // box position, not from the letter itself.
                        String charStr = String.valueOf(wordInLetterBox.charAt(letter.getBoxPosition()));
                        int countInLetterBox = StringUtils.countMatches(wordInLetterBox, charStr);
                        int countInWord = StringUtils.countMatches(word, charStr);
                        if (!word.contains(charStr) || countInLetterBox > countInWord) {
                            return true;
                        }
                    }
                }
                return false;
            }
            case SOLVE_FIRST_LETTER:
            case SOLVE_RANDOM_LETTER: {
                return !words[selectedWord].isCompleted();
            }
        }

        // Every current HelpType returns inside the switch, so this is reached only by a value not
        // listed there.
        return true;
    }

    /**
     * Saves first, then closes the letter box if the finished word is still the selected one, and
     * finds the lowest-index unsolved word. Input is re-enabled now only if such a word exists;
     * when all words are solved, input stays off until completeLevel. For example, with words 0
     * and 2 solved, index 1 is selected after the delay.
     */
    protected void completedWord(float delay) {
        saveProgress();
        if (selectedWord == completedWord) {
            getLetterBox().finish(0.4f);
        }
        int nextUnsolvedWord = -1;
        for (int i = 0; i < WORD_COUNT; i++) {
            if (!words[i].isCompleted()) {
                nextUnsolvedWord = i;
                break;
            }
        }
        if (nextUnsolvedWord >= 0) {
            enableInput();
        }
        int finalNextUnsolvedWord = nextUnsolvedWord;
        getGameScreen().stage.addAction(Actions.delay(delay, Actions.run(() -> {
            if (finalNextUnsolvedWord == -1) {
                completeLevel();
            } else {
                // The next word is selected only if the player has not already switched away from
                // the completed word during the delay.
                if (selectedWord == completedWord) {
                    setSelectedWord(words[finalNextUnsolvedWord]);
                }
            }
        })));
    }

    /**
     * Returns 0 while no level is loaded.
     */
    public int getCurrentLevel() {
        return levelProgress != null ? levelProgress.level() : 0;
    }

    public LetterBox getLetterBox() {
        if (letterBox == null) {
            letterBox = new LetterBox();
        }
        return letterBox;
    }

    /**
     * Created on first call; loadLevel indexes words directly, so this must have run first, as
     * GameScreen.setupWords does.
     */
    public Word[] getWords() {
        if (words == null) {
            words = new Word[WORD_COUNT];
            for (int i = 0; i < WORD_COUNT; i++) {
                words[i] = new Word(this);
            }
        }
        return words;
    }

    /**
     * Stores the tracker in Settings and drops the field, so time off-screen is not counted;
     * loadLevel reads it back when the same level is resumed.
     */
    protected void leaveGameScreen() {
        Settings.getInstance().setLevelTracker(levelTracker);
        levelTracker = null;
    }

    public void loadLevel(int level) {
        if (PlayerProgress.getInstance().hasCompletedAllLevels()) {
            levelProgress = PlayerProgress.getInstance().getRandomLevelProgress();
        } else {
            levelProgress = PlayerProgress.getInstance().getLevelProgress();
        }

        // Stored progress already marked complete is closed out, and the screen is asked to load
        // whichever level is now current instead of this one.
        if (levelProgress.isLevelCompleted()) {
            Debug.err("Level already completed! Loading next level...");
            if (!PlayerProgress.getInstance().hasCompletedAllLevels()) {
                PlayerProgress.getInstance().completeLevel(levelProgress.level());
            } else {
                PlayerProgress.getInstance().completeRandomLevel();
            }
            getGameScreen().loadCurrentLevel();
            return;
        }
        // Cleared so the final setSelectedWord call is not skipped by its same-index guard.
        selectedWord = -1;

        ScreenManager.getInstance().getScreen(WinScreen.class).setLevel(level);

        // If level is not shown already, show it!
        boolean wasAlreadyShown = levelProgress.level() == level && levelProgress.isLevelStarted();
        if (!wasAlreadyShown) {
            levelProgress.startLevel(level);
            PlayerProgress.getInstance().store();
            Events.levelStarted(level);
            levelTracker = new LevelTracker(level, Localization.getInstance().getLanguage(), PlayerProgress.getInstance().getAvailableCredits());
            Settings.getInstance().setLevelTracker(levelTracker);
        } else {
            levelTracker = Settings.getInstance().getLevelTracker();
            if (levelTracker == null) {
                levelTracker = new LevelTracker(level, Localization.getInstance().getLanguage(), PlayerProgress.getInstance().getAvailableCredits());
                Settings.getInstance().setLevelTracker(levelTracker);
            }
        }
        levelProgress.searchForSpecialCharacters();
        int wordToSelect = 0;

        // Iterating backwards leaves wordToSelect at the lowest-index loaded, incomplete word, and
        // it defaults to 0. For example, with word 0 complete and words 1 and 2 partly filled, 2
        // is set first and then 1, so word 1 is selected.
        for (int i = WORD_COUNT-1; i >= 0; i--) {
            words[i].setWord(levelProgress.getWord(i));
            if (wasAlreadyShown || levelProgress.getFixedLetters(i).size > 0) {
                words[i].load(levelProgress.getFixedLetters(i));
                if (!words[i].isCompleted()) {
                    wordToSelect = i;
                }
            }
        }
        enableInput();
        getGameScreen().movedLetter();
        setSelectedWord(wordToSelect);
    }

    /**
     * Stores the tracker without clearing it, so a later pause or hide saves the updated counts.
     */
    protected void pauseGame() {
        Settings.getInstance().setLevelTracker(levelTracker);
    }

    protected void removeLabel(Label label) {
        getGameScreen().removeLabel(label);
    }

    /**
     * Sends a letter from its word back to the box; a letter without a parent word stays put and
     * only the input toggling happens.
     */
    protected void removeLetter(Letter letter) {
        disableInput();
        getGameScreen().movedLetter();
        if (letter.getParentWord() != null) {
            letter.getParentWord().removeLetter(letter);
            getLetterBox().addLetter(letter);
            AudioManager.getInstance().playSound("letter_put_screen");
        }
        enableInput();
    }

    /**
     * After the reset is stored, the same level is loaded again through the normal loadLevel path.
     */
    public void restartLevel() {
        if (levelTracker != null) {
            levelTracker.restarts++;
        }
        levelProgress.reset();
        PlayerProgress.getInstance().store();
        loadLevel(levelProgress.level());
    }

    /**
     * Maps a Word actor to its index; a word not in the array leaves the selection unchanged.
     */
    protected void setSelectedWord(Word word) {
        disableInput();
        for (int i = 0; i < WORD_COUNT; i++) {
            if (words[i] == word) {
                setSelectedWord(i);
                break;
            }
        }
        enableInput();
    }

    /**
     * Only word i is marked as selected, and the box is refilled from that word's letter string.
     * The third argument is true only for words 0 and 1 of a tutorial level.
     */
    private void setSelectedWord(int i) {
        if (selectedWord == i) {
            return;
        }

        for (int j = 0; j < WORD_COUNT; j++) {
            words[j].setSelected(j == i);
        }
        selectedWord = i;
        getLetterBox().setLetters(levelProgress.getLetters(selectedWord), words[selectedWord], isTutorial() && selectedWord < 2);
        getGameScreen().movedLetter();
    }

    /**
     * Each frame adds at most 0.3 seconds, and nothing while a dialog is shown, so a 2-second
     * stall adds only 0.3.
     */
    protected void update(float dt) {
        if (levelTracker != null && !DialogManager.getInstance().isDialogShown()) {
            levelTracker.duration += Math.min(dt, 0.3f);
        }
    }

    public void useHelp(HelpType type) {
        if (selectedWord < 0) {
            return;
        }

        disableInput();
        int pos = -1;
        switch (type) {
            case REMOVE_WRONG_LETTERS: {
                // Progress is changed first, and saveProgress then writes the word states and
                // stores everything before the hint is charged.
                levelProgress.removeWrongLetters(selectedWord);
                saveProgress();
                usedHelp(HelpType.REMOVE_WRONG_LETTERS);
            } break;

            case SOLVE_RANDOM_LETTER: {
                // The first slot that is empty or unfixed is kept as a fallback position; pos
                // stays -1 only if every slot holds a fixed letter.
                Array<Letter> letters = words[selectedWord].getLetters();
                for (int i = 0; i < letters.size; i++) {
                    if (letters.get(i) != null && letters.get(i).isFixed()) {
                        continue;
                    }
                    pos = i;
                    break;
                }

                // In the last tries, an already correct unfixed letter may be picked as well
                for (int tries = 1000; tries > 0; tries--) {
                    int rand = MathUtils.random(letters.size-1);
                    Letter letter = letters.get(rand);

                    String word = words[selectedWord].getWordWithoutSpaces();
                    int requiredPos = Math.min(rand, word.length()-1);
                    char requiredChar = word.charAt(requiredPos);

                    if (letter == null || (!letter.isFixed() && (letter.getChar() != requiredChar || tries < 100))) {
                        pos = requiredPos;
                        break;
                    }
                }
                // With nothing left to solve, input is restored and no hint is charged.
                if (pos == -1) {
                    enableInput();
                    return;
                }
                solveLetterHelp(pos);
                usedHelp(HelpType.SOLVE_RANDOM_LETTER);
            } break;

            case SOLVE_FIRST_LETTER: {
                Array<Letter> letters = words[selectedWord].getLetters();
                for (int i = 0; i < letters.size; i++) {
                    if (letters.get(i) != null && letters.get(i).isFixed()) {
                        continue;
                    }
                    pos = i;
                    break;
                }
                if (pos == -1) {
                    enableInput();
                    return;
                }
                solveLetterHelp(pos);
                usedHelp(HelpType.SOLVE_FIRST_LETTER);
            } break;
        }


        // A hint that completes the word schedules completeWord after 0.15 seconds and keeps input
        // disabled, as addLetter does.
        if (words[selectedWord].isCompleted()) {
            completedWord = selectedWord;
            final Word completedWord = words[selectedWord];
            getGameScreen().stage.addAction(Actions.delay(0.15f, Actions.run(() -> {
                completedWord.completeWord();
            })));
        } else {
            enableInput();
        }
    }
}
