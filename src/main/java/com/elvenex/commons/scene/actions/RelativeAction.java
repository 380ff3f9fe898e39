/*
 * Wraps a move or size action so its targets are fractions of another actor's size instead of
 * absolute values. setAction reads the wrapped action's configured target as those fractions, so
 * the wrapped action must be set up before it is passed in; each delegate call then rewrites the
 * absolute target from the relative actor's current size before forwarding the tick.
 */
package com.elvenex.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RelativeAction extends DelegateAction {

    private float relX;
    private float relY;
    private Actor relativeActor;

    @Override
    protected boolean delegate(float delta) {
        if (action == null) return true;
        // Without a relative actor the fractions are left in place and used as absolute values.
        if (relativeActor != null) {
            if (action instanceof MoveToAction) {
                MoveToAction moveAction = (MoveToAction)this.action;
                // Recomputed every frame, so the target follows the relative actor if it resizes
                // mid-animation; a fraction of 0.5 with a width of 800 moves to x = 400.
                moveAction.setX(relativeActor.getWidth() * relX);
                moveAction.setY(relativeActor.getHeight() * relY);
            } else if (action instanceof SizeToAction) {
                SizeToAction sizeAction = (SizeToAction)this.action;
                sizeAction.setWidth(relativeActor.getWidth() * relX);
                sizeAction.setHeight(relativeActor.getHeight() * relY);
            } else if (action instanceof SizeToAlignedAction) {
                SizeToAlignedAction sizeAction = (SizeToAlignedAction) this.action;
                sizeAction.setWidth(relativeActor.getWidth() * relX);
                sizeAction.setHeight(relativeActor.getHeight() * relY);
            }
        }

        return this.action.act(delta);
    }

    public Actor getRelativeActor() {
        return relativeActor;
    }

    @Override
    public void setAction(Action wrapped) {
        super.setAction(wrapped);
        if (wrapped instanceof MoveToAction) {
            MoveToAction wrappedAction = (MoveToAction) wrapped;
            relX = wrappedAction.getX();
            relY = wrappedAction.getY();
        } else if (wrapped instanceof SizeToAction) {
            SizeToAction wrappedAction = (SizeToAction) wrapped;
            relX = wrappedAction.getWidth();
            relY = wrappedAction.getHeight();
        } else if (wrapped instanceof SizeToAlignedAction) {
            SizeToAlignedAction wrappedAction = (SizeToAlignedAction)wrapped;
            relX = wrappedAction.getWidth();
            relY = wrappedAction.getHeight();
        }
    }

    public void setRelativeActor(Actor relativeActor) {
        this.relativeActor = relativeActor;
    }

}
