package com.elvenex.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.a.h;
import com.badlogic.gdx.scenes.scene2d.a.k;
import com.badlogic.gdx.scenes.scene2d.a.y;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.b_2;

/**
 * Makes the wrapped action's x/y or width/height values fractions of another actor's size.
 * Example: a fraction of 0.5 against a width of 200 gives 100.
 */
public class RelativeAction extends h {

    private float relX;
    private float relY;
    private b_2 relativeActor;

    @Override
    protected boolean delegate(float delta) {
        // Without a wrapped action there is nothing to delegate, so this finishes at once.
        if (action == null) return true;
        // Rewrites the values on every step, so size changes of the relative actor during the
        // action are picked up. With no relative actor, the fractions pass through unchanged.
        // Other action types are delegated as they are.
        if (relativeActor != null) {
            if (action instanceof k) {
                k action = (k)this.action;
                action.a(relativeActor.getWidth() * relX);
                action.b(relativeActor.getHeight() * relY);
            } else if (action instanceof y) {
                y action = (y)this.action;
                action.a(relativeActor.getWidth() * relX);
                action.b(relativeActor.getHeight() * relY);
            } else if (action instanceof SizeToAlignedAction) {
                SizeToAlignedAction action = (SizeToAlignedAction) this.action;
                action.setWidth(relativeActor.getWidth() * relX);
                action.setHeight(relativeActor.getHeight() * relY);
            }
        }

        return this.action.act(delta);
    }

    public b_2 getRelativeActor() {
        return relativeActor;
    }

    @Override
    public void setAction(a_2 wrapped) {
        super.setAction(wrapped);
        if (wrapped instanceof k) {
            k wrappedAction = (k) wrapped;
            relX = wrappedAction.a();
            relY = wrappedAction.b();
        } else if (wrapped instanceof y) {
            y wrappedAction = (y) wrapped;
            relX = wrappedAction.a();
            relY = wrappedAction.b();
        } else if (wrapped instanceof SizeToAlignedAction) {
            SizeToAlignedAction wrappedAction = (SizeToAlignedAction)wrapped;
            relX = wrappedAction.getWidth();
            relY = wrappedAction.getHeight();
        }
    }

    public void setRelativeActor(b_2 relativeActor) {
        this.relativeActor = relativeActor;
    }

}
