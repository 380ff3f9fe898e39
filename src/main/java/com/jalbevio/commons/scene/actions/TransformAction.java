package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.e_2;

public class TransformAction extends a_2
{
    private boolean transform;

    @Override
    public boolean act(float delta)
    {
        // Actors that are not e_2 are skipped; the action still completes.
        if(actor instanceof e_2)
            ((e_2)actor).setTransform(transform);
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
        // Pooled reuse starts from false unless transform is set again.
        transform = false;
    }

    public void setTransform(boolean transform)
    {
        this.transform = transform;
    }
}
