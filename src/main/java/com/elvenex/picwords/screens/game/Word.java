/*
 * Shows one answer word as one or two lines of letter slots that are filled through addLetter; a
 * touch on the word selects it or, if it is already selected, takes back its last placed letter.
 * setWord must run first: it creates one empty slot per non-space character and the pooled
 * LetterPositions that letters animate to. Every placement reruns checkCompletion, which compares
 * the slots with wordWithoutSpaces. save and load keep only fixed letters, as slot indexes, and
 * completeWord pulses each letter before passing a duration to the GameManager.
 */
package com.elvenex.picwords.screens.game;

import org.apache.commons.lang3.StringUtils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.scene.actions.CodeAction;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.IntArray;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class Word extends BaseWidgetGroup {

    public static final float DEFAULT_ANIMATION_DURATION = 0.3f;
    /**
     * Half of a 0.3 s move, so 0.15 s; each letter's parent word is switched at that midpoint.
     */
    public static final float WORD_LETTER_ANIMATION_DURATION = DEFAULT_ANIMATION_DURATION * 0.5f;

    /**
     * A space takes half a letter's width in the layout and gets no slot.
     */
    private static final float SPACE_REL_WIDTH = 0.5f;

    /**
     * Looked up from the skin singleton when the class loads, so the skin must already hold a
     * "fill" drawable by then.
     */
    private static final Drawable BACKGROUND = AppSkin.getInstance().getDrawable("fill");
    public static final Interpolation DEFAULT_INTERPOLATION = Interpolation.pow2;

    private static final Color BACKGROUND_COLOR_SELECTED = new Color(1.0f, 1.0f, 1.0f, 0.2f);
    private static final Color BACKGROUND_COLOR_UNSELECTED = new Color(0.0f, 0.0f, 0.0f, 0.2f);

    private final GameManager manager;
    /**
     * One slot per character of wordWithoutSpaces, in order, with null marking an empty slot.
     * Player-placed letters are non-fixed and can be taken back; fixed ones stay.
     */
    private final Array<Letter> letters = new Array<Letter>();
    /**
     * Targets for the slots, using the same indexes as letters; obtained from and returned to the
     * libGDX Pools.
     */
    private final Array<LetterPosition> letterPositions = new Array<LetterPosition>();

    private final Vector2 letterSize = new Vector2();
    private String word;
    private String wordWithoutSpaces;

    /**
     * Height given by setSize; setupLetterPositions fits the letters into it.
     */
    private float targetHeight;
    private Image background;
    private boolean selected;
    /**
     * Holds the last result of checkCompletion and changes only when that runs again.
     */
    private boolean complete;

    public Word(GameManager manager) {
        this.manager = manager;
        setupBackground();
        setupInputListener();
    }

    /**
     * Runs as an action callback, so actor is the Letter that owns the action.
     */
    private void addLabel(Actor actor) {
        Letter letter = (Letter)actor;
        GameManager.getInstance().addLabel(letter.getLabel());
    }

    /**
     * Called only by addLetter after the letter is stored in its slot, so checkCompletion sees it.
     * Returns true when the slots now spell the word. Otherwise it plays a rejection: the letter
     * flies to the slot and back, its label is handed back to the GameManager, and every letter
     * flashes wrong.
     */
    private boolean canAddLastLetter(final Letter letter, LetterPosition letterPosition) {
        checkCompletion();
        if(!isCompleted()) {
            removeLabel(letter);

            // The start bounds are kept so the letter can return to where it came from.
            final float clonedX = letter.getX();
            final float clonedY = letter.getY();
            final float clonedWidth = letter.getWidth();
            final float clonedHeight = letter.getHeight();

            letter.toFront();
            // Input stays off until the final touchable action, which runs after both 0.3 s legs.
            letter.setTouchable(Touchable.disabled);
            letter.clearActions();
            // At the midpoint of the outward move the letter joins this word, and at the midpoint
            // of the return it leaves again.
            letter.addAction(sequence(
                    parallel(
                            moveTo(letterPosition.getX(), letterPosition.getY(), DEFAULT_ANIMATION_DURATION, DEFAULT_INTERPOLATION),
                            sizeTo(letterPosition.getWidth(), letterPosition.getHeight(), DEFAULT_ANIMATION_DURATION, DEFAULT_INTERPOLATION),
                            delay(WORD_LETTER_ANIMATION_DURATION, Actions.run(actor -> addLetter(actor)))
                    ),
                    parallel(
                            sequence(
                                    moveTo(clonedX, clonedY, DEFAULT_ANIMATION_DURATION, DEFAULT_INTERPOLATION),
                                    Actions.run(actor -> addLabel(actor))
                            ),
                            sizeTo(clonedWidth, clonedHeight, DEFAULT_ANIMATION_DURATION, DEFAULT_INTERPOLATION),
                            delay(WORD_LETTER_ANIMATION_DURATION, Actions.run(actor -> removeLetter(actor))),
                            delay(DEFAULT_ANIMATION_DURATION - 0.1f, Actions.run(actor -> addLabel(actor)))
                    ),
                    touchable(Touchable.enabled)
            ));

            AudioManager.getInstance().playSound("letter_wrong");
            for (Letter l : letters) {
                if (l != null) {
                    l.showWrong(0.1f);
                }
            }
            return false;
        }
        
        return true;
    }

    private void addLetter(Actor actor) {
        Letter letter = (Letter)actor;
        letter.setOrigin(Align.center);
        letter.setParentWord(this);
    }

    /**
     * Puts the letter in the first empty slot. Returns false when there is no empty slot, or when
     * this would be the last letter and the word would still be wrong. On success, setLetter
     * animates it into place as non-fixed.
     */
    public boolean addLetter(Letter letter) {
        int size = letters.size;
        int index = -1;
        for(int i = 0; i < size; ++i) {
            if(letters.get(i) != null) {
                continue;
            }

            letters.set(i, letter);

            // Only the last free slot is checked against the solution
            boolean lastFreeSlot = true;
            // The slot counts as last when every later slot holds a fixed letter. Example: for CAT
            // with [C fixed, empty, T fixed], adding at index 1 sees only the fixed T, so the word
            // is checked; with [empty, empty, T fixed], adding at 0 finds empty slot 1 and is
            // accepted without a check.
            for(int j = i + 1; j < size; ++j) {
                Letter next = letters.get(j);
                if(next == null || !next.isFixed()) {
                    lastFreeSlot = false;
                    break;
                }
            }

            // A letter that is not the last to go in is accepted at once; otherwise
            // canAddLastLetter decides.
            if((!lastFreeSlot && i != size - 1) || canAddLastLetter(letter, letterPositions.get(i))) {
                index = i;
                break;
            }

            // On rejection the slot is emptied again, and the search stops at the first empty slot
            // instead of trying later ones.
            letters.set(i, null);
            return false;
        }

        // Reached only when every slot was already full.
        if(index == -1) {
            return false;
        }
        // setLetter stores the letter again at the same index and starts its move.
        setLetter(letter, index, false);
        return true;
    }

    /**
     * Sets complete only when there are at least as many slots as characters and each slot holds a
     * letter with the matching char; any empty slot or mismatch leaves it false.
     */
    private void checkCompletion() {
        complete = false;
        final String word = wordWithoutSpaces;
        int wordLength = word.length();
        if(letters.size < wordLength) {
            return;
        }

        for(int i = 0; i < wordLength; ++i) {
            Letter letter = letters.get(i);
            if(letter == null) {
                return;
            }
            if(letter.getChar() != word.charAt(i)) {
                return;
            }
        }
        complete = true;
    }

    /**
     * Non-null letters go back to the pool and the array is emptied, so callers must refill the
     * slots afterwards.
     */
    private void clearLetters() {
        for(Letter letter : letters) {
            if(letter != null) {
                Pools.free(letter);
            }
        }
        letters.clear();
    }

    private void clearPositions() {
        for(LetterPosition letterPosition : letterPositions) {
            if(letterPosition != null) {
                Pools.free(letterPosition);
            }
        }
        letterPositions.clear();
    }

    /**
     * Spaces advance startX by half of letterSize.x and get no LetterPosition, so letterPositions
     * indexes line up with wordWithoutSpaces. Example: 7 chars with 1 space and letterSize.x of 40
     * give 6 * 40 + 40 * 0.5 = 260, centred in this widget.
     */
    private void createLetterPositions(int start, int length, int numberOfSpaces, float y, int alignment) {

        float maxGroupWidth = (length - numberOfSpaces) * letterSize.x + numberOfSpaces * letterSize.x * SPACE_REL_WIDTH;
        // getX() is added, so positions are in the coordinate space of this widget's parent, not
        // local to the widget.
        float startX = getX() + (getWidth() - maxGroupWidth) / 2.0f;

        for(int i = start; i < start + length; ++i) {
            if(word.charAt(i) == ' ') {
                startX += letterSize.x * SPACE_REL_WIDTH;
            } else {
                LetterPosition letterPosition = Pools.obtain(LetterPosition.class);
                letterPosition.setSize(letterSize.x, letterSize.y);
                letterPosition.setPosition(startX, y, alignment);
                letterPositions.add(letterPosition);
                startX += letterSize.x;
            }
        }
    }

    /**
     * Animates completion of the word.
     */
	public void completeWord() {

        AudioManager.getInstance().playSound("word_win");

        // Runs between the two halves of each pulse to mark the letter fixed.
        CodeAction.ActionListener action = actor -> ((Letter)actor).setFixed(true);
        // Per-letter pulse time, capped at 0.15 s and shorter for long words: 8 slots give
        // min(0.15, 0.175) = 0.15, and 14 give 0.1. Each letter starts half a pulse after the
        // previous one. With letters.size of 0, 1.4f / 0 is infinity and the cap applies.
        float totalTime = Math.min(0.15f, 1.4f / letters.size);

        // count indexes letterPositions by non-null letter, which matches the slot index once
        // every slot is filled, as it is when the word is complete.
        int count = 0;
        for(Letter letter : letters) {
            if(letter == null) {
                continue;
            }

            letter.setFixed(true, false);
            letter.setParentWord(this);
            LetterPosition letterPosition = letterPositions.get(count);

            float width;
            float height;
            float x;
            float y;

            // Falls back to the letter's own bounds when the position is missing or not attached
            // to a parent.
            if(letterPosition == null || letterPosition.getParent() == null) {
                width = letter.getWidth();
                height = letter.getHeight();
                x = letter.getX(Align.center);
                y = letter.getY(Align.center);
            } else {
                width = letterPosition.getWidth();
                height = letterPosition.getHeight();
                x = letterPosition.getX(Align.center);
                y = letterPosition.getY(Align.center);
            }

            // Each letter peaks at one and a half times its size.
            float maxWidth = 1.5f * width;
            float maxHeight = 1.5f * height;

            // Bounds are snapped to the target, and clearActions cancels any placement move still
            // running.
            letter.setSizeX(width, height);
            letter.setPosition(x, y, Align.center);
            letter.clearActions();

            // moveToAligned keeps the same centre while sizeTo runs, so the letter grows and
            // shrinks about its centre. Example: with totalTime 0.15, the third letter waits 2 *
            // 0.075 = 0.15 s, then takes 0.075 s to grow and 0.075 s to shrink.
            letter.addAction(sequence(
                    delay(count * totalTime * 0.5f),
                    parallel(
                            sizeTo(maxWidth, maxHeight, totalTime * 0.5f),
                            moveToAligned(x, y, Align.center, totalTime * 0.5f),
                            color(Color.ORANGE, totalTime * 0.5f)
                    ),
                    Actions.run(action),
                    parallel(
                            sizeTo(width, height, totalTime * 0.5f),
                            moveToAligned(x, y, Align.center, totalTime * 0.5f),
                            color(Color.WHITE, totalTime * 0.5f)
                    )
            ));

            ++count;
        }

        // Passes totalTime times the number of letters pulsed. For 8 letters that is 1.2 s, while
        // the last pulse ends at 7 * 0.075 + 0.15 = 0.675 s.
        manager.completedWord(totalTime * count);
    }

    public Array<Letter> getLetters() {
        return letters;
    }

    public String getWord() {
        return word;
    }

    public String getWordWithoutSpaces() {
        return wordWithoutSpaces;
    }

    public boolean isCompleted() {
        return complete;
    }

    @Override
    public void layout() {
        // Resizes and recentres the background on every layout pass.
        super.layout();
        background.setSizeX(1.0f, 1.0f);
        background.setPositionX(0.5f, 0.5f, Align.center);
    }

    /**
     * Restores what save wrote. Each index in the array becomes a pooled fixed letter with that
     * slot's char, and all other slots stay empty. setWord must have run first, so that
     * wordWithoutSpaces and the positions exist.
     */
    public void load(IntArray letters) {
        clearLetters();

        final String word = wordWithoutSpaces;
        int count = 0;
        for(int i = 0, length = word.length(); i < length; ++i, ++count) {

            boolean filled = letters.contains(count);

            if (filled) {
                char currentChar = word.charAt(i);
                if (currentChar != ' ') {
                    this.letters.add(Pools.obtain(Letter.class).setChar(currentChar).setFixed(true).setParentWord(this));
                } else {
                    --count;
                }
            } else {
                this.letters.add(null);
            }
        }

        // Letters are placed at once, without animation.
        checkCompletion();
        positionLetters();
    }

    private void positionLetters() {
        int count = 0;
        // count advances with i even for empty slots, so it always equals i and picks the position
        // with the same index.
        for(int i = 0, length = letters.size; i < length; ++i, ++count) {
            Letter letter = letters.get(i);
            if(letter == null) {
                continue;
            }
            LetterPosition letterPosition = letterPositions.get(count);

            letter.toFront();
            letter.setBounds(letterPosition.getX(), letterPosition.getY(), letterPosition.getWidth(), letterPosition.getHeight());
            letter.setOrigin(Align.center);
            letter.setParentWord(this);
        }
    }

    private void removeLabel(Letter letter) {
        GameManager.getInstance().removeLabel(letter.getLabel());
    }

    /**
     * Takes back the rightmost non-fixed letter, skipping empty and fixed slots. The slot is not
     * cleared here; the letter goes to the GameManager, and removeLetter(Letter) is what empties a
     * slot.
     */
    private void removeLastLetter() {
        for(int i = letters.size - 1; i >= 0; --i) {
            Letter letter = letters.get(i);
            if(letter == null) {
                continue;
            }
            if(!letter.isFixed()) {
                manager.removeLetter(letter);
                break;
            }
        }
    }

    public void removeLetter(Letter letter) {
        // The slot is found by identity, not equals; a letter not in this word is ignored.
        int index = letters.indexOf(letter, true);
        if(index != -1) {
            letters.set(index, null);
        }
    }

    /**
     * Runs at the midpoint of a rejected letter's return move.
     */
    private void removeLetter(Actor actor) {
        Letter letter = (Letter)actor;
        letter.setOrigin(Align.center);
        letter.setParentWord(null);
    }

    /**
     * Empties every non-fixed slot and flings those letters away: right by 75% of the screen width
     * and up by 30% of the width. They fade out in 0.3 s and return to the pool after the 0.7 s
     * move.
     */
    private void removeNonFixedLetters() {
        final float moveX = Gdx.graphics.getWidth() * 0.75f;
        final float moveY = Gdx.graphics.getWidth() * 0.3f;

        for(int i = 0, length = letters.size; i < length; ++i) {
            Letter letter = letters.get(i);
            if(letter == null || letter.isFixed()) {
                continue;
            }

            // The slot is cleared before the animation, so the word stops counting the letter
            // while it flies off.
            letters.set(i, null);
            letter.clearActions();
            letter.setTouchable(Touchable.disabled);
            letter.addAction(sequence(
                    parallel(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(moveX, moveY, 0.7f, Interpolation.sine),
                            fadeOut(0.3f)),
                    Actions.freePool(letter)
            ));
        }
    }

    /**
     * Writes the slot index of each fixed letter, leaving out empty and player-placed slots.
     * Example: [A fixed, empty, C non-fixed, D fixed] saves 0 and 3.
     */
    public void save(IntArray letters) {
        letters.clear();
        for(int i = 0, length = this.letters.size; i < length; ++i) {
            Letter letter = this.letters.get(i);
            if(letter == null || !letter.isFixed()) {
                continue;
            }
            letters.add(i);
        }
    }

    /**
     * Stores the letter at index when it is in range and animates it to the position there. An
     * index past letterPositions skips the animation, but completion is still rechecked.
     */
    public void setLetter(final Letter letter, final int index, boolean fixed) {
        if(index < letters.size) {
            letters.set(index, letter);
        }

        if(index < letterPositions.size) {
            removeLabel(letter);
            final LetterPosition letterPosition = letterPositions.get(index);

            letter.toFront();
            // Input returns at 0.15 s, when the letter joins this word, and the label is handed
            // back at 0.2 s.
            letter.setTouchable(Touchable.disabled);
            letter.clearActions();
            letter.addAction(parallel(
                    moveTo(letterPosition.getX(), letterPosition.getY(), DEFAULT_ANIMATION_DURATION, DEFAULT_INTERPOLATION),
                    sizeTo(letterPosition.getWidth(), letterPosition.getHeight(), DEFAULT_ANIMATION_DURATION, DEFAULT_INTERPOLATION),
                    delay(WORD_LETTER_ANIMATION_DURATION,
                            sequence(
                                    Actions.run(actor -> addLetter(actor)),
                                    touchable(Touchable.enabled)
                            )
                    ),
                    delay(DEFAULT_ANIMATION_DURATION - 0.1f, Actions.run(actor -> addLabel(actor)))
            ));
            // The fixed state is set at once, before the move finishes.
            letter.setFixed(fixed);
        }

        checkCompletion();
    }

    /**
     * Deselecting a word that isn't complete throws away its player-placed letters while fixed
     * ones stay. The background fades to the matching tint over 0.2 s.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;

        if(!selected && !complete) {
            removeNonFixedLetters();
        }

        background.clearActions();
        background.addAction(color(selected ? BACKGROUND_COLOR_SELECTED : BACKGROUND_COLOR_UNSELECTED, 0.2f));
    }

    @Override
    public void setSize(float width, float height) {
        // The height is also kept as targetHeight, which setWord reads through
        // setupLetterPositions, so the size should be set before the word.
        super.setSize(width, height);
        this.targetHeight = height;
    }

    private void setupBackground() {
        background = new Image(BACKGROUND);
        background.setColor(BACKGROUND_COLOR_UNSELECTED);
        addActor(background);
    }

    private void setupInputListener() {
        // Every touch on the word is consumed and handled by wordTapped.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                wordTapped();
                return true;
            }
        });
    }

    private void setupLetterPositions() {
        int length = word.length();
        int numberOfSpaces = StringUtils.countMatches(word, " ");
        // Uses two lines only when the word has a space and is longer than 15 characters.
        int numberOfLines = ((numberOfSpaces >= 1) && (length > 15)) ? 2 : 1;

        int l1 = 0;
        int l2 = 0;
        int splitIndex = 0;

        if(numberOfLines > 1) {
            // Splits at the first space at or after the middle, else at the last space. Example:
            // "THE QUICK BROWN FOX" is 19 long, so the search starts at 9 and finds the space
            // there; l1 = 9 covers "THE QUICK" and l2 = 19 - 9 - 1 = 9 covers "BROWN FOX".
            splitIndex = word.indexOf(' ', length / 2);
            if(splitIndex == -1) {
                splitIndex = word.lastIndexOf(' ');
            }

            l1 = splitIndex;
            l2 = length - l1 - 1;
        }

        Drawable drawable = Letter.getSmallLetterDrawable();
        // On two lines each letter takes 0.495 of targetHeight, leaving a small gap between the
        // rows. letterSize.x then follows the drawable's aspect ratio.
        letterSize.y = targetHeight * (numberOfLines > 1 ? 0.495f : 1.0f);
        letterSize.x = letterSize.y / drawable.getMinHeight() * drawable.getMinWidth();

        if(numberOfLines > 1) {
            // If the longer line overflows the width, letterSize.x is shrunk to fit and
            // letterSize.y rescaled to keep the ratio. Spaces count as full letters here.
            int maxL = Math.max(l1, l2);
            if((maxL * letterSize.x) > getWidth()) {
                letterSize.x = getWidth() / (float)maxL;
                letterSize.y = letterSize.x / drawable.getMinWidth() * drawable.getMinHeight();
            }
            background.setHeight(targetHeight);
        } else {
            // On one line spaces count as half letters: 10 characters with 1 space need 9.5
            // widths, and if that exceeds getWidth(), letterSize.x becomes getWidth() / 9.5 and
            // letterSize.y is rescaled.
            if((length - numberOfSpaces * 0.5f) * letterSize.x > getWidth()) {
                letterSize.x = getWidth() / (length - numberOfSpaces * 0.5f);
                letterSize.y = letterSize.x / drawable.getMinWidth() * drawable.getMinHeight();
            }
            // On one line the background is only as tall as the letters.
            background.setHeight(letterSize.y);
        }

        background.setPositionX(0.5f, 0.5f, Align.center);

        if(numberOfLines > 1) {
            // The upper line hangs from this widget's top edge and the lower one sits on its
            // bottom edge; the splitting space at index l1 belongs to neither line.
            int numberOfSpaces1 = StringUtils.countMatches(word.substring(0, l1), " ");
            createLetterPositions(0, l1, numberOfSpaces1, getY(Align.top), Align.topLeft);
            int numberOfSpaces2 = StringUtils.countMatches(word.substring(l1 + 1), " ");
            createLetterPositions(l1 + 1, l2, numberOfSpaces2, getY(), Align.bottomLeft);
        } else {
            createLetterPositions(0, length, numberOfSpaces, getY(Align.center), Align.left);
        }
    }

    /**
     * Resets the word and its selection state, then rebuilds the slots and positions from the
     * current size. Matching uses the word with every space removed.
     */
    public void setWord(String word) {
        this.word = word.trim();
        this.wordWithoutSpaces = word.replaceAll(" ", "");
        complete = false;
        selected = false;
        clearLetters();
        for(int i = 0, length = wordWithoutSpaces.length(); i < length; ++i) {
            letters.add(null);
        }
        clearPositions();
        setupLetterPositions();
    }

    /**
     * A selected word gives back its last placed letter, an unselected incomplete word asks the
     * GameManager to select it, and a complete word ignores the touch.
     */
    protected void wordTapped() {
        if(selected) {
            removeLastLetter();
        } else {
            if(!complete) {
                manager.setSelectedWord(this);
            }
        }
    }

}
