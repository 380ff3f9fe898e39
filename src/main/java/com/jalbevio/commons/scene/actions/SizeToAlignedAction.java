/*
 * Animates an actor's size from its current size to a target size while holding the point named by
 * the alignment in place. The actor grows or shrinks around that point rather than from its
 * bottom-left corner.
 */
package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

public class SizeToAlignedAction extends TemporalAction
{
    private float startWidth;
    private float endWidth;
    private float startHeight;
    private float endHeight;
    private float startX;
    private float startY;
    private int alignment = Align.bottomLeft;

    @Override
    protected void begin()
    {
        startWidth = target.getWidth();
        startHeight = target.getHeight();
        // begin records the anchor point once. For example, with Align.center on a 100 by 100
        // actor at 0,0 the anchor is 50,50, and every update re-places the actor so its centre
        // stays there.
        startX = target.getX(alignment);
        startY = target.getY(alignment);
    }

    public int getAlignment()
    {
        return alignment;
    }

    public float getHeight()
    {
        return endHeight;
    }

    public float getWidth()
    {
        return endWidth;
    }

    @Override
    protected void update(float percent)
    {
        target.setSize(startWidth + (endWidth - startWidth) * percent, startHeight + (endHeight - startHeight) * percent);
        target.setPosition(startX, startY, alignment);
    }

    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    public void setHeight(float height)
    {
        endHeight = height;
    }

    public void setSize(float width, float height)
    {
        endWidth = width;
        endHeight = height;
    }

    public void setWidth(float width)
    {
        endWidth = width;
    }
}
