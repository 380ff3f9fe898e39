/*
 * Holds the tray of letters the player picks from, plus the help and skip buttons. setLetters
 * fills the letters array with one slot per character of the given string; a slot is null for a
 * space or for a character already placed in the word. positionLetters lays the tray out as a
 * grid, keeping the last column of the first two rows for the two buttons. addLetter animates a
 * tile back into the slot for its box position, removeLetter empties that slot, and finish fades
 * out tiles and buttons. addLetter reuses letterSize from the last positionLetters call, so that
 * call has to come first.
 */
package com.elvenex.picwords.screens.game;

import com.badlogic.gdx.math.Vector2;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.SizeUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pools;
import com.elvenex.picwords.billing.ShopManager;
import com.elvenex.picwords.billing.ShopProduct;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.scene.dialogs.HelpSelectDialog;

import java.util.Iterator;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.CharArray;
import com.badlogic.gdx.utils.Align;

public class LetterBox extends BaseWidgetGroup {

    /**
     * Both buttons are added to the game screen's stage, not to this group, so their bounds are
     * worked out from this box's x and y.
     */
    private Button helpLetter;
    private Button skipLetter;

    /**
     * Indexed by box position, and a null entry is an empty slot. The size stays equal to the
     * length of the string given to setLetters, so indexes keep matching box positions.
     */
    private final Array<Letter> letters = new Array<Letter>();
    /**
     * Tile size from the last positionLetters call, reused by addLetter.
     */
    private final Vector2 letterSize = new Vector2();
    private final GameScreen gameScreen;

    public LetterBox() {
        super();
        gameScreen = ScreenManager.getInstance().getScreen(GameScreen.class);
        setBackground("letterbox-bg");
        // Only children receive touches; the box background ignores them.
        setTouchable(Touchable.childrenOnly);

        setupHelpLetter();
        setupSkipLetter();
    }

    private void addLabel(Actor a) {
        final Letter l = (Letter) a;
        GameManager.getInstance().addLabel(l.getLabel());
    }

    /**
     * Each non-null tile has touch disabled at once and fades out over the given time before the
     * freePool action runs. The array is emptied right away, not after the fade.
     */
    private void hideLetters(float time) {
        Letter l;
        Iterator<Letter> i = letters.iterator();
        while (i.hasNext()) {
            l = i.next();
            if (l != null) {
                l.setTouchable(Touchable.disabled);
                l.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(time), Actions.freePool(l)));
            }
        }
        letters.clear();
    }

    private void positionLetterAction(Actor a) {
        final Letter l = (Letter) a;
        l.setParentWord(null);
        l.setOrigin(Align.center);
    }

    private void positionLetters() {
        // The two extra slots reserve room for the help and skip buttons.
        final int len = letters.size + 2;
        if (len <= 2)
            return;

        final int rows;
        // Example: 14 letters give len 16, so 3 rows and maxColumns = ceil(16 / 3) = 6.
        if (len > 13)
            rows = 3;
        else
            rows = 2;

        final boolean ls = SizeUtils.isLandscape();
        final Drawable letterDrawable = Letter.getLargeLetterDrawable();
        final int maxColumns = (int) Math.ceil(len / (double) rows);

        // Width is sized first: 80% of the box in landscape or 99% in portrait, split across the
        // columns, with height following the drawable's aspect ratio.
        letterSize.x = getWidth() * (ls ? 0.8f : 0.99f) / maxColumns;
        letterSize.y = letterSize.x / letterDrawable.getMinWidth()
                * letterDrawable.getMinHeight();

        if (letterSize.y * rows > getHeight() * 0.99f) { // Height is not enough
            // The grid is then sized from 99% of the height, and the width follows the aspect
            // ratio instead.
            letterSize.y = getHeight() * 0.99f / rows;
            letterSize.x = letterSize.y / letterDrawable.getMinHeight()
                    * letterDrawable.getMinWidth();
        }

        // So that buttons won't be too big
        if (letterSize.y > getHeight() * 0.4f) {
            letterSize.y = getHeight() * 0.4f;
            letterSize.x = letterSize.y / letterDrawable.getMinHeight()
                    * letterDrawable.getMinWidth();
        }

        // In landscape a gap of 20% of the tile width follows each column. With the 0.8 width
        // factor the columns take 0.8 × 1.2 = 96% of the box width.
        final float pad = ls ? 0.2f * letterSize.x : 0f;
        // sx centers the grid horizontally; sy is the bottom of the top row, with the grid
        // centered vertically.
        final float sx = getX() + (getWidth() - (letterSize.x + pad) * maxColumns) / 2f;
        final float sy = getY() + getHeight() - (getHeight() - rows * letterSize.y) / 2f
                - letterSize.y;
        float x = sx;
        float y = sy;

        int r = 1;
        Letter l;
        for (int i = 0; i < len - 2; i++) {
            l = letters.get(i);
            if (l != null)
                l.setBounds(x, y, letterSize.x, letterSize.y);
            // While r < rows a row holds maxColumns - 1 tiles, leaving the last column for the
            // buttons. The last row never breaks, so it may use every column. With 14 letters in 3
            // rows the tiles go 0-4, 5-9, 10-13; with 16 letters the last row holds 10-15.
            if (r < rows && (i + 1) % (maxColumns - 1) == 0) {
                r++;
                y -= letterSize.y;
                x = sx;
            } else
                x += letterSize.x + pad;
        }
        // Position the buttons
        helpLetter.clearActions();
        helpLetter.setTouchable(Touchable.enabled);
        helpLetter.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.1f));
        helpLetter.setBounds(sx + (letterSize.x + pad) * (maxColumns - 1), sy,
                letterSize.x, letterSize.y);
        skipLetter.clearActions();
        skipLetter.setTouchable(Touchable.enabled);
        skipLetter.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.1f));
        skipLetter.setBounds(helpLetter.getX(), sy - letterSize.y, letterSize.x,
                letterSize.y);
    }

    private void removeLabel(Letter l) {
        GameManager.getInstance().removeLabel(l.getLabel());
    }

    private void setupHelpLetter() {
        helpLetter = new Button("letter-help");
        gameScreen.stage.addActor(helpLetter);
        helpLetter.addListener(new ChangeListener() {

            @Override public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                DialogManager.getInstance().showDialog(HelpSelectDialog.class);
            }

        });
    }

    private void setupSkipLetter() {
        skipLetter = new Button("letter-skip");
        gameScreen.stage.addActor(skipLetter);
        skipLetter.addListener(new ChangeListener() {

            // The dialog shows its loading state while the purchase runs, and the callback ends
            // that state and hides the dialog.
            private void skipLevel(final DialogManager.AlertDialog dialog) {
                dialog.startLoading();
                ShopManager.getInstance().purchaseProduct(ShopProduct.SkipLevel,
                        () -> {
                            dialog.endLoading();
                            DialogManager.getInstance().hideDialog();
                        });
            }

            @Override public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // The message includes the skip product's formatted price, and the last argument
                // starts the purchase with the dialog.
                DialogManager.getInstance().showConfirm(
                        L.loc("dialog.help.skip.title"),
                        L.loc("dialog.help.skip.message",
                                ShopManager.getInstance().getProduct(ShopProduct.SkipLevel)
                                        .getFormattedPrice()),
                        L.loc("dialog.cancel"), L.loc("dialog.ok"), null,
                        d -> skipLevel(d));
            }

        });
    }

    public void addLetter(Letter l) {
        // Positions outside the array are ignored. Otherwise the tile goes back into the slot
        // matching its box position.
        if (l.getBoxPosition() >= letters.size)
            return;
        letters.set(l.getBoxPosition(), l);

        final int len = letters.size + 2;
        final int rows = len > 13 ? 3 : 2;
        final int maxColumns = (int) Math.ceil(len / (double) rows);

        final boolean ls = SizeUtils.isLandscape();
        final float pad = ls ? 0.2f * letterSize.x : 0f;

        // Uses the same grid as positionLetters, with column = position % (maxColumns - 1). The
        // exception is the last letter of a full 3-row grid, which sits in the final column.
        // Example: 16 letters give len 18 and maxColumns 6; position 15 gives 15 % 5 = 0, so the
        // special case moves it to column 5.
        float x = getX() + (getWidth() - (letterSize.x + pad) * maxColumns) / 2f
                + (letterSize.x + pad)
                * (rows == 3 && l.getBoxPosition() == len - 3
                        && maxColumns * rows == len ? maxColumns - 1
                                : l.getBoxPosition() % (maxColumns - 1));
        // Row is position / (maxColumns - 1) + 1, capped at rows; position 15 gives 4, which is
        // capped to 3.
        float y = getY() + getHeight() - (getHeight() - rows * letterSize.y) / 2f
                - letterSize.y * Math.min(rows, l.getBoxPosition() / (maxColumns - 1) + 1);

        // For the flight the label is unregistered and touch is disabled. The label is registered
        // again 0.1s before the move ends. After WORD_LETTER_ANIMATION_DURATION,
        // setParentWord(null) swaps in the large background and the tile becomes touchable again.
        removeLabel(l);
        l.clearActions();
        l.toFront();
        l.setTouchable(Touchable.disabled);
        l.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(x, y, Word.DEFAULT_ANIMATION_DURATION, Word.DEFAULT_INTERPOLATION),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo(letterSize.x, letterSize.y, Word.DEFAULT_ANIMATION_DURATION, Word.DEFAULT_INTERPOLATION),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(Word.WORD_LETTER_ANIMATION_DURATION, com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(Actions.run(a -> positionLetterAction(a)),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.touchable(Touchable.enabled))),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(Word.DEFAULT_ANIMATION_DURATION - 0.1f, Actions.run(a -> addLabel(a)))));
    }

    /**
     * Fades tiles and buttons out over the given time and disables their touch at once;
     * positionLetters brings the buttons back.
     */
    public void finish(float time) {
        hideLetters(time);

        helpLetter.clearActions();
        helpLetter.setTouchable(Touchable.disabled);
        helpLetter.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(time));
        skipLetter.clearActions();
        skipLetter.setTouchable(Touchable.disabled);
        skipLetter.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(time));
    }

    public Array<Letter> getLetters() {
        return letters;
    }

    @Override public void layout() {
        super.layout();
    }

    public void removeLetter(Letter l) {
        // Matches by identity. The slot is set to null rather than removed, so later indexes keep
        // their box positions.
        int ix = letters.indexOf(l, true);
        if (ix != -1)
            letters.set(ix, null);
    }

    /**
     * Rebuilds the tray from name, one slot per character; a null name leaves the current tray as
     * it is.
     */
    public void setLetters(String name, final Word word, final boolean tutorial) {
        if (name == null)
            return;

        hideLetters(0.1f);

        final int len = name.length();
        char ch;
        Letter l;
        boolean add;

        if (!word.isCompleted()) {
            // Works on a copy of the word's tiles, and each match below removes one. So a word
            // tile accounts for only one character of name: with name "ABA" and one A in the word,
            // the first A slot is null and the second A gets a new tile.
            final Array<Letter> wordLetters = new Array<Letter>(word.getLetters());
            final CharArray tutorialLetters;
            // In tutorial mode each character of the target word marks one new tile blue.
            // removeValue drops a single occurrence, so a repeated letter is marked only as many
            // times as it appears in the word.
            if (tutorial)
                tutorialLetters = CharArray.with(word.getWord().toCharArray());
            else
                tutorialLetters = null;

            for (int i = 0; i < len; i++) {
                ch = name.charAt(i);
                // Spaces always produce a null slot.
                add = ch != ' ';

                if (ch != ' ') {
                    Iterator<Letter> li = wordLetters.iterator();
                    while (li.hasNext()) {
                        l = li.next();
                        if (l != null && l.getChar() == ch) {
                            add = false;
                            li.remove();
                            break;
                        }
                    }
                }
                if (add) {
                    // New tiles come from the pool, start transparent and fade in, and take the
                    // character index as their box position.
                    l = Pools.obtain(Letter.class).setChar(ch).setParentWord(null)
                            .setBoxPosition(i);
                    l.setAlpha(0);
                    l.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.1f));
                    if (tutorial) {
                        if (tutorialLetters.contains(ch)) {
                            l.setTutorial(true);
                            tutorialLetters.removeValue(ch);
                        }
                    }
                    letters.add(l);
                } else
                    letters.add(null);
            }
            positionLetters();
        } else
            for (int i = 0; i < len; i++)
                letters.add(null);
    }

}
