/*
 * Sets a Group's transform flag to the stored value in a single act and then completes.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TransformAction extends Action
{
    private boolean transform;

    @Override
    public boolean act(float delta)
    {
        // Actors that are not Group are skipped; the action still completes.
        if(actor instanceof Group)
            ((Group)actor).setTransform(transform);
        return true;
    }

    public boolean isTransform()
    {
        return transform;
    }

    @Override
    public void reset()
    {
        super.reset();
        // reset returns the flag to false, so a pooled instance that is not set again turns
        // transform off.
        transform = false;
    }

    public void setTransform(boolean transform)
    {
        this.transform = transform;
    }
}
