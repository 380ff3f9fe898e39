/*
 * A tappable letter tile, drawn as a background image under a centered label. The tile is shown
 * large in the letter box or small inside a word, and setParentWord picks which. Touches go to the
 * GameManager singleton, which moves an unfixed tile between box and word; a fixed tile inside a
 * word passes the tap to that word instead. Label color follows a priority: fixed orange beats
 * tutorial blue, and tutorial blue beats black. reset clears the letter state but keeps the tile
 * in the group it was in.
 */
package com.elvenex.picwords.screens.game;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;

public class Letter extends BaseWidgetGroup {

    private static final Color COLOR_FIXED = Colors.get("ORANGE");
    private static final Color COLOR_TUTORIAL_BLUE = Colors.get("TUTORIAL_BLUE");
    private static final Color COLOR_WORD_WRONG = Colors.get("WORD_WRONG");
    /**
     * Cached skin drawables, filled on the first call to the getters below so the skin is only
     * asked once.
     */
    private static Drawable DRAWABLE_LARGE_NORMAL = null;
    private static Drawable DRAWABLE_SMALL_NORMAL = null;

    private Image background;
    private int boxPosition;
    private boolean fixed;

    private Label label;
    private char letter;
    private Word parentWord;

    private boolean tutorial;

    protected Letter() {
        setupBackground();
        setupLabel();
        setupInputListener();

        // A new tile starts with no word, so it gets the large background.
        setParentWord(null);
    }

    public static Drawable getLargeLetterDrawable() {
        if (DRAWABLE_LARGE_NORMAL == null)
            DRAWABLE_LARGE_NORMAL = AppSkin.getInstance().getDrawable("letter-large");

        return DRAWABLE_LARGE_NORMAL;
    }

    public static Drawable getSmallLetterDrawable() {
        if (DRAWABLE_SMALL_NORMAL == null)
            DRAWABLE_SMALL_NORMAL = AppSkin.getInstance().getDrawable("letter-small");

        return DRAWABLE_SMALL_NORMAL;
    }

    private void setupBackground() {
        background = new Image();
        addActor(background);
    }

    private void setupInputListener() {
        addListener(new InputListener() {

            // Returns true in every case so the tile always consumes the touch. An unfixed tile in
            // the box is added to a word, and an unfixed tile in a word is sent back. A fixed tile
            // in a word reports a tap on that word, and a fixed tile with no word does nothing.
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer,
                                               int button) {
                if (!isFixed()) {
                    if (parentWord == null)
                        GameManager.getInstance().addLetter(Letter.this);
                    else
                        GameManager.getInstance().removeLetter(Letter.this);
                } else if (parentWord != null)
                    parentWord.wordTapped();
                return true;
            }

        });
    }

    private void setupLabel() {
        label = new Label(null, Align.center, Color.BLACK, "bold");
        addActor(label);
    }

    public int getBoxPosition() {
        return boxPosition;
    }

    public char getChar() {
        return letter;
    }

    public Label getLabel() {
        return label;
    }

    protected Word getParentWord() {
        return parentWord;
    }

    public boolean isFixed() {
        return fixed;
    }

    @Override public void layout() {
        super.layout();
        // Inside a word the label is taller (49% against 46% of the height) and sits a little
        // below center (48%), to suit the small drawable.
        float h = 0.46f, y = 0.5f;
        if (parentWord != null) {
            h = 0.49f;
            y = 0.48f;
        }
        label.setSizeX(0.9f, h);
        label.setPositionX(0.5f, y, Align.center);

        background.setSizeX(1f, 1f);
        background.setPositionX(0.5f, 0.5f, Align.center);
    }

    @Override public void reset() {
        // The parent is read before super.reset and the tile is added back to it afterwards, so a
        // reused tile stays in the same group.
        Group parent = getParent();
        super.reset();
        if (parent != null)
            parent.addActor(this);
        letter = 0;
        fixed = false;
        parentWord = null;
        tutorial = false;
        label.setColor(Color.BLACK);
        background.setAlpha(1);
    }

    public Letter setBoxPosition(int boxPosition) {
        this.boxPosition = boxPosition;
        return this;
    }

    public Letter setChar(char letter) {
        this.letter = letter;
        label.setText(Character.valueOf(letter));
        label.setStyle(label.getStyle());
        return this;
    }

    public Letter setFixed(boolean fixed) {
        return setFixed(fixed, true);
    }

    /**
     * With changeColor false only the flag changes. When unfixing, a tutorial tile keeps its blue
     * instead of going black.
     */
    public Letter setFixed(boolean fixed, boolean changeColor) {
        this.fixed = fixed;
        if (changeColor) {
            if (fixed)
                label.setColor(COLOR_FIXED);
            else if (!tutorial)
                label.setColor(Color.BLACK);
        }
        return this;
    }

    protected Letter setParentWord(Word parent) {
        parentWord = parent;
        if (parentWord == null)
            background.setDrawable(getLargeLetterDrawable());
        else
            background.setDrawable(getSmallLetterDrawable());
        return this;
    }

    public void setTutorial(boolean tutorial) {
        this.tutorial = tutorial;
        // Fixed tiles keep their orange; the tutorial flag only recolors unfixed ones.
        if (!isFixed()) {
            if (tutorial) {
                label.setColor(COLOR_TUTORIAL_BLUE);
            } else
                label.setColor(Color.BLACK);
        }
    }

    public void showWrong(float delay) {
        // After the delay the background tints to the wrong color over 0.3s, then back to white
        // over 0.3s, so it settles 0.6s after the delay.
        background
                .addAction(Actions.delay(delay, Actions.sequence(Actions.color(COLOR_WORD_WRONG, 0.3f, Interpolation.sine),
                        Actions.color(Color.WHITE, 0.3f, Interpolation.sine))));
    }

    @Override protected void sizeChanged() {
        super.sizeChanged();
        // The label is invalidated so its text is laid out again at the new size.
        label.invalidate();
    }

    @Override public void toFront() {
        super.toFront();
        // Moves the label above the background inside this group as well.
        label.toFront();
    }

    @Override public String toString() {
        return String.valueOf(letter);
    }

}
