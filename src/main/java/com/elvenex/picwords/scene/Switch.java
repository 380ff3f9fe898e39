/*
 * A toggle-switch widget: a rounded background tinted by state, with a knob image that sits at the
 * left or right edge. A tap flips the state through toggle, which calls setOn. setOn records the
 * flag, moves the knob and tints the background, either at once or through actions, then tells
 * every registered listener the new value. layout reapplies the look for the current flag, so each
 * layout pass puts the knob back on the side that matches isOn.
 */
package com.elvenex.picwords.scene;

import com.jalbevio.commons.graphics.drawables.RoundedRectDrawable;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import org.robovm.pods.Callback1;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class Switch extends BaseWidgetGroup {

    // Static
    private static final Color ON_BG_COLOR = new Color(0.25490198f, 0.6392157f, 0, 1);
    private static final Color OFF_BG_COLOR = new Color(0.9764706f, 0.30588236f, 0.043137256f, 1);

    // Members
    private final Array<Callback1<Boolean>> changeListeners;
    private final Image knob;
    /**
     * Starts true, but no colour or knob position is applied until layout or setOn runs.
     */
    private boolean isOn;

    //----------------------------------------------------------------------------------------------
    // PRIVATE METHODS
    //----------------------------------------------------------------------------------------------
    private void setOffAppearance() {
        setColor(OFF_BG_COLOR);
        // The knob overhangs the left edge by 7% of its own width; a 60 px knob reaches 4.2 px
        // past it.
        knob.setPositionX(-knob.getWidth() * 0.07f, 0.5f, Align.left);
    }

    private void setOnAppearance() {
        setColor(ON_BG_COLOR);
        // Mirror of the off case: right-aligned at the full width plus 7% of the knob width, so it
        // overhangs the right edge.
        knob.setPositionX(getWidth() + knob.getWidth() * 0.07f, 0.5f, Align.right);
    }

    //----------------------------------------------------------------------------------------------
    // PUBLIC METHODS
    //----------------------------------------------------------------------------------------------
    public Switch() {
        this.changeListeners = new Array<>();
        this.isOn = true;

        setTouchable(Touchable.enabled);
        setBackground(new RoundedRectDrawable());

        knob = new Image("knob");
        addActor(knob);

        addListener(new InputListener() {
            // Returning true claims the touch; scene2d only delivers touchUp to a listener whose
            // touchDown returned true. toggle then runs on release, wherever the pointer ends up.
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {return true;}
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {toggle();}
        });
    }

    public void addChangeListener(Callback1<Boolean> listener) {
        changeListeners.add(listener);
    }

    @Override
    public float getAutoWidth(float knownHeight) {
        // Width follows height: a 50 px tall switch asks for 90 px.
        return knownHeight * 1.8f;
    }

    public boolean isOn() {
        return isOn;
    }

    @Override
    public void layout() {
        super.layout();

        // The knob is 1.15 times the switch height, taller than the track it slides on.
        knob.setSizeX(-1f, getHeight() * 1.15f);

        if (isOn) {
            setOnAppearance();
        } else {
            setOffAppearance();
        }
    }

    /**
     * Animates by default, like toggle().
     */
    public void setOn(boolean on) {
        setOn(on, true);
    }

    public void toggle() {
        toggle(true);
    }

    public void setOn(boolean on, boolean animated) {
        // The flag changes at once, so isOn() and the listeners see the new value while any
        // animation is still running.
        this.isOn = on;

        if (!animated) {
            if (on) {
                setOnAppearance();
            } else {
                setOffAppearance();
            }
        } else {
            if (on) {
                addAction(Actions.color(ON_BG_COLOR, 0.1f));
                // Same targets as setOnAppearance, but reached with a 0.3 s exp5Out move while the
                // colour fades over 0.1 s; the y target is half the current height.
                knob.addAction(Actions.moveToAligned(getWidth() + knob.getWidth() * 0.07f, getHeight() * 0.5f, Align.right, 0.3f, Interpolation.exp5Out));
            } else {
                addAction(Actions.color(OFF_BG_COLOR, 0.1f));
                knob.addAction(Actions.moveToAligned(-knob.getWidth() * 0.07f, getHeight() * 0.5f, Align.left, 0.3f, Interpolation.exp5Out));
            }
        }

        // Listeners fire on every call, even when the value passed equals the current one, and
        // they receive isOn after the update.
        for (final Callback1<Boolean> listener : changeListeners) {
            listener.invoke(isOn);
        }
    }

    public void toggle(boolean animated) {
        // Goes through setOn, so listeners fire and the animated flag is honoured.
        setOn(!isOn, animated);
    }
}
