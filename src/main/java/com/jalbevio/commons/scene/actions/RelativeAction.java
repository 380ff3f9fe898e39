/*
 * Wraps a MoveToAction, SizeToAction or SizeToAlignedAction and treats the target values it held
 * when wrapped as fractions of another actor's width and height. Before each step of the inner
 * action, the fractions are multiplied by the relative actor's current size and written back. The
 * destination therefore follows that actor if it resizes mid-animation. Other action types, or a
 * null relative actor, run unchanged with their own values.
 */
package com.jalbevio.commons.scene.actions;

import com.jalbevio.commons.scene.SceneObject;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RelativeAction extends DelegateAction
{
    private Actor relativeActor;
    private float relX;
    private float relY;

    @Override
    protected boolean delegate(float delta)
    {
        // With no inner action, the wrapper completes at once.
        if(action == null)
            return true;

        if((action instanceof MoveToAction) && (relativeActor != null))
        {
            MoveToAction movementAction = (MoveToAction) action;
            // For example, relX 0.5 with a relative actor 200 wide moves the target to x 100.
            movementAction.setX(relativeActor.getWidth()*relX);
            movementAction.setY(relativeActor.getHeight()*relY);
        }
        else if((action instanceof SizeToAction) && (relativeActor != null))
        {
            SizeToAction sizeAction = (SizeToAction) action;
            float width = relativeActor.getWidth()*relX;
            float height = relativeActor.getHeight()*relY;
            if((target instanceof SceneObject))
            {
                // On a SceneObject target, a negative fraction means that side is taken from the
                // target's getAutoWidth or getAutoHeight of the other side. When both fractions
                // are negative, only the width is derived.
                if(relX < 0)
                    width = ((SceneObject)target).getAutoWidth(height);
                else if(relY < 0)
                    height = ((SceneObject)target).getAutoHeight(width);
            }
            sizeAction.setWidth(width);
            sizeAction.setHeight(height);
        }
        else if((action instanceof SizeToAlignedAction) && (relativeActor != null))
        {
            SizeToAlignedAction sizeAction = (SizeToAlignedAction) action;
            float width = relativeActor.getWidth()*relX;
            float height = relativeActor.getHeight()*relY;
            if((target instanceof SceneObject))
            {
                if(relX < 0)
                    width = ((SceneObject)target).getAutoWidth(height);
                else if(relY < 0)
                    height = ((SceneObject)target).getAutoHeight(width);
            }
            sizeAction.setWidth(width);
            sizeAction.setHeight(height);
        }

        return action.act(delta);
    }

    public Actor getRelativeActor()
    {
        return relativeActor;
    }

    @Override
    public void setAction(Action action)
    {
        super.setAction(action);
        // The fractions are read here, once. The inner action's fields are later overwritten with
        // absolute values, so relX and relY hold the only copy.
        if(action instanceof MoveToAction)
        {
            MoveToAction movementAction = (MoveToAction) action;
            relX = movementAction.getX();
            relY = movementAction.getY();
        }
        else if(action instanceof SizeToAction)
        {
            SizeToAction sizeAction = (SizeToAction) action;
            relX = sizeAction.getWidth();
            relY = sizeAction.getHeight();
        }
        else if(action instanceof SizeToAlignedAction)
        {
            SizeToAlignedAction sizeAction = (SizeToAlignedAction) action;
            relX = sizeAction.getWidth();
            relY = sizeAction.getHeight();
        }
    }

    public void setRelativeActor(Actor relativeActor)
    {
        this.relativeActor = relativeActor;
    }
}
