package com.elvenex.picwords.screens.game;

import c2.m_2;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.actions.Actions;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.SizeUtils;
import com.badlogic.gdx.scenes.scene2d.actions.a_2;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.i_2;
import com.badlogic.gdx.scenes.scene2d.utils.c_2;
import com.badlogic.gdx.scenes.scene2d.utils.f_2;
import com.badlogic.gdx.utils.g0_2;
import com.elvenex.picwords.billing.ShopManager;
import com.elvenex.picwords.billing.ShopProduct;
import com.elvenex.picwords.localization.L;
import com.elvenex.picwords.scene.dialogs.HelpSelectDialog;

import java.util.Iterator;

/**
 * Letter slots are indexed by box position. A null slot is a letter currently placed in a word, or
 * a space.
 */
public class LetterBox extends BaseWidgetGroup {

    private Button helpLetter;
    private Button skipLetter;

    private final com.badlogic.gdx.utils.a_2<Letter> letters = new com.badlogic.gdx.utils.a_2<Letter>();
    private final m_2 letterSize = new m_2();
    private final GameScreen gameScreen;

    public LetterBox() {
        super();
        gameScreen = ScreenManager.getInstance().getScreen(GameScreen.class);
        setBackground("letterbox-bg");
        // Only the letters and buttons take touches, never the box background.
        setTouchable(i_2.childrenOnly);

        setupHelpLetter();
        setupSkipLetter();
    }

    private void addLabel(b_2 a) {
        final Letter l = (Letter) a;
        GameManager.getInstance().addLabel(l.getLabel());
    }

    private void hideLetters(float time) {
        Letter l;
        Iterator<Letter> i = letters.iterator();
        while (i.hasNext()) {
            l = i.next();
            if (l != null) {
                l.setTouchable(i_2.disabled);
                l.addAction(a_2.sequence(a_2.fadeOut(time), Actions.freePool(l)));
            }
        }
        letters.clear();
    }

    private void positionLetterAction(b_2 a) {
        final Letter l = (Letter) a;
        l.setParentWord(null);
        l.setOrigin(1);
    }

    private void positionLetters() {
        // Two extra cells are kept for the help and skip buttons. With 10 letters, len is 12,
        // giving 2 rows and 6 columns.
        final int len = letters.c + 2;
        if (len <= 2)
            return;

        final int rows;
        if (len > 13)
            rows = 3;
        else
            rows = 2;

        final boolean ls = SizeUtils.isLandscape();
        final f_2 letterDrawable = Letter.getLargeLetterDrawable();
        final int maxColumns = (int) Math.ceil(len / (double) rows);

        // In landscape the width is 80% split by columns, plus a 20% pad. For a width of 600 and 6
        // columns, width 80 and pad 16 fill 576, leaving 12 on each side.
        letterSize.b = getWidth() * (ls ? 0.8f : 0.99f) / maxColumns;
        letterSize.c = letterSize.b / letterDrawable.getMinWidth()
                * letterDrawable.getMinHeight();

        // Height clamps keep the drawable's aspect ratio by recomputing the width from the height.
        if (letterSize.c * rows > getHeight() * 0.99f) { // Height is not enough
            letterSize.c = getHeight() * 0.99f / rows;
            letterSize.b = letterSize.c / letterDrawable.getMinHeight()
                    * letterDrawable.getMinWidth();
        }

        // So that buttons won't be too big
        if (letterSize.c > getHeight() * 0.4f) {
            letterSize.c = getHeight() * 0.4f;
            letterSize.b = letterSize.c / letterDrawable.getMinHeight()
                    * letterDrawable.getMinWidth();
        }

        final float pad = ls ? 0.2f * letterSize.b : 0f;
        final float sx = getX() + (getWidth() - (letterSize.b + pad) * maxColumns) / 2f;
        final float sy = getY() + getHeight() - (getHeight() - rows * letterSize.c) / 2f
                - letterSize.c;
        float x = sx;
        float y = sy;

        int r = 1;
        Letter l;
        for (int i = 0; i < len - 2; i++) {
            l = letters.get(i);
            if (l != null)
                l.setBounds(x, y, letterSize.b, letterSize.c);
            // The first rows wrap after maxColumns-1 letters, leaving the last column for the
            // buttons. The final row takes the rest and may use all columns.
            if (r < rows && (i + 1) % (maxColumns - 1) == 0) {
                r++;
                y -= letterSize.c;
                x = sx;
            } else
                x += letterSize.b + pad;
        }
        // Position the buttons
        helpLetter.clearActions();
        // Buttons sit in the last column of the first two rows.
        helpLetter.setTouchable(i_2.enabled);
        helpLetter.addAction(a_2.fadeIn(0.1f));
        helpLetter.setBounds(sx + (letterSize.b + pad) * (maxColumns - 1), sy,
                letterSize.b, letterSize.c);
        skipLetter.clearActions();
        skipLetter.setTouchable(i_2.enabled);
        skipLetter.addAction(a_2.fadeIn(0.1f));
        skipLetter.setBounds(helpLetter.getX(), sy - letterSize.c, letterSize.b,
                letterSize.c);
    }

    private void removeLabel(Letter l) {
        GameManager.getInstance().removeLabel(l.getLabel());
    }

    private void setupHelpLetter() {
        helpLetter = new Button("letter-help");
        // The buttons live on the stage, not in this group, so every position adds getX()/getY().
        gameScreen.stage.A(helpLetter);
        helpLetter.addListener(new c_2() {

            @Override public void changed(c_2.a_2 event, b_2 actor) {
                DialogManager.getInstance().showDialog(HelpSelectDialog.class);
            }

        });
    }

    private void setupSkipLetter() {
        skipLetter = new Button("letter-skip");
        gameScreen.stage.A(skipLetter);
        skipLetter.addListener(new c_2() {

            private void skipLevel(final DialogManager.AlertDialog dialog) {
                // The loading state ends and the dialog closes only in the purchase callback.
                dialog.startLoading();
                ShopManager.getInstance().purchaseProduct(ShopProduct.SkipLevel,
                        () -> {
                            dialog.endLoading();
                            DialogManager.getInstance().hideDialog();
                        });
            }

            @Override public void changed(c_2.a_2 event, b_2 actor) {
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
        // A position past the slot count has nowhere to return to, so the letter is ignored.
        if (l.getBoxPosition() >= letters.c)
            return;
        // The target mirrors the grid from positionLetters and reuses letterSize from its last
        // run.
        letters.v(l.getBoxPosition(), l);

        final int len = letters.c + 2;
        final int rows = len > 13 ? 3 : 2;
        final int maxColumns = (int) Math.ceil(len / (double) rows);

        final boolean ls = SizeUtils.isLandscape();
        final float pad = ls ? 0.2f * letterSize.b : 0f;

        float x = getX() + (getWidth() - (letterSize.b + pad) * maxColumns) / 2f
                + (letterSize.b + pad)
                * (rows == 3 && l.getBoxPosition() == len - 3
                        && maxColumns * rows == len ? maxColumns - 1
                                : l.getBoxPosition() % (maxColumns - 1));
        float y = getY() + getHeight() - (getHeight() - rows * letterSize.c) / 2f
                - letterSize.c * Math.min(rows, l.getBoxPosition() / (maxColumns - 1) + 1);

        removeLabel(l);
        l.clearActions();
        l.toFront();
        // Touch stays off mid-flight and is turned back on at 0.15s, after the letter has left its
        // word.
        l.setTouchable(i_2.disabled);
        l.addAction(a_2.parallel(a_2.moveTo(x, y, 0.3f, Word.DEFAULT_INTERPOLATION),
                a_2.sizeTo(letterSize.b, letterSize.c, 0.3f, Word.DEFAULT_INTERPOLATION),
                a_2.delay(0.15f, a_2.sequence(Actions.run(a -> positionLetterAction(a)),
                        a_2.touchable(i_2.enabled))),
                a_2.delay(0.20000002f, Actions.run(a -> addLabel(a)))));
    }

    public void finish(float time) {
        hideLetters(time);

        helpLetter.clearActions();
        helpLetter.setTouchable(i_2.disabled);
        helpLetter.addAction(a_2.fadeOut(time));
        skipLetter.clearActions();
        skipLetter.setTouchable(i_2.disabled);
        skipLetter.addAction(a_2.fadeOut(time));
    }

    public com.badlogic.gdx.utils.a_2<Letter> getLetters() {
        return letters;
    }

    @Override public void layout() {
        super.layout();
    }

    public void removeLetter(Letter l) {
        // The slot is set to null instead of removed, so the other letters keep their box
        // positions.
        int ix = letters.n(l, true);
        if (ix != -1)
            letters.v(ix, null);
    }

    public void setLetters(String name, final Word word, final boolean tutorial) {
        if (name == null)
            return;

        // Old letters are cleared first, so each new letter's index equals its box position.
        hideLetters(0.1f);

        final int len = name.length();
        char ch;
        Letter l;
        boolean add;

        if (!word.isCompleted()) {
            // This is a copy: each letter already in the word is consumed once, so repeated
            // characters match one to one.
            final com.badlogic.gdx.utils.a_2<Letter> wordLetters = new com.badlogic.gdx.utils.a_2<Letter>(word.getLetters());
            final com.badlogic.gdx.utils.f_2 tutorialLetters;
            if (tutorial)
                tutorialLetters = com.badlogic.gdx.utils.f_2.i(word.getWord().toCharArray());
            else
                tutorialLetters = null;

            for (int i = 0; i < len; i++) {
                ch = name.charAt(i);
                // Spaces and letters already placed in the word take a null slot.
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
                    l = g0_2.e(Letter.class).setChar(ch).setParentWord(null)
                            .setBoxPosition(i);
                    l.setAlpha(0);
                    l.addAction(a_2.fadeIn(0.1f));
                    if (tutorial) {
                        // Only characters of the word's text get the tutorial colour, and each
                        // match is consumed from tutorialLetters.
                        if (tutorialLetters.c(ch)) {
                            l.setTutorial(true);
                            tutorialLetters.e(ch);
                        }
                    }
                    letters.a(l);
                } else
                    letters.a(null);
            }
            positionLetters();
        } else
            for (int i = 0; i < len; i++)
                letters.a(null);
    }

}
