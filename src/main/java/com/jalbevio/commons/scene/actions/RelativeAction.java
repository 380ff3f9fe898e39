package com.jalbevio.commons.scene.actions;

import com.jalbevio.commons.scene.SceneObject;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.actions.h_2;
import com.badlogic.gdx.scenes.scene2d.actions.k_2;
import com.badlogic.gdx.scenes.scene2d.actions.y_2;
import com.badlogic.gdx.scenes.scene2d.b_2;

/**
 * Factors are stored here because delegate overwrites the wrapped action's values with absolute
 * sizes. Reading them back each frame would compound the scaling.
 */
public class RelativeAction extends h_2
{
    private b_2 relativeActor;
    private float relX;
    private float relY;

    @Override
    protected boolean delegate(float delta)
    {
        // A missing wrapped action finishes at once.
        if(action == null)
            return true;

        // Recomputed on every call, so resizing relativeActor mid-action is followed.
        if((action instanceof k_2) && (relativeActor != null))
        {
            k_2 movementAction = (k_2) action;
            movementAction.e(relativeActor.getWidth()*relX);
            movementAction.f(relativeActor.getHeight()*relY);
        }
        else if((action instanceof y_2) && (relativeActor != null))
        {
            y_2 sizeAction = (y_2) action;
            float width = relativeActor.getWidth()*relX;
            float height = relativeActor.getHeight()*relY;
            if((target instanceof SceneObject))
            {
                // A negative factor means that axis comes from the target's auto size for the
                // other axis. relX is checked first, so only one axis is derived.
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

        // With no relativeActor, or another action type, the wrapped action runs unchanged.
        return action.act(delta);
    }

    public b_2 getRelativeActor()
    {
        return relativeActor;
    }

    @Override
    public void setAction(a_2 action)
    {
        super.setAction(action);
        if(action instanceof k_2)
        {
            k_2 movementAction = (k_2) action;
            // Factors are captured here, so the wrapped action must be configured before it is
            // passed in.
            relX = movementAction.a();
            relY = movementAction.b();
        }
        else if(action instanceof y_2)
        {
            y_2 sizeAction = (y_2) action;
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

    public void setRelativeActor(b_2 relativeActor)
    {
        this.relativeActor = relativeActor;
    }
}
