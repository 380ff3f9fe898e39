/*
 * Sets the actor's origin in a single act, either from an alignment or from explicit coordinates.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public class OriginAction extends Action
{
    private float originX;
    private float originY;
    /**
     * -1 means no alignment. Any value of zero or more takes precedence over originX and originY,
     * even if both setters were called.
     */
    private int align = -1;

    @Override
    public boolean act(float delta)
    {
        if(align >= 0) {
            actor.setOrigin(align);
        }
        else
            actor.setOrigin(originX, originY);
        return true;
    }

    @Override
    public void reset()
    {
        super.reset();
        originX = 0;
        originY = 0;
        align = -1;
    }

    public void setOrigin(float originX, float originY)
    {
        this.originX = originX;
        this.originY = originY;
    }

    public void setOrigin(int align)
    {
        this.align = align;
    }
}
