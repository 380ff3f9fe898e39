/*
 * Animates an actor's size over time while keeping one aligned point fixed, such as its center or
 * top right. begin records the start size and the position of that point, and each update
 * interpolates the size and re-places the actor so the point stays where it was.
 */
package com.elvenex.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;

public class SizeToAlignedAction extends TemporalAction {

    private int alignment = Align.bottomLeft;
    private float startWidth, startHeight;
    private float startX, startY;
    private float endWidth, endHeight;

    @Override
    protected void begin() {
        startWidth = target.getWidth();
        startHeight = target.getHeight();
        startX = target.getX(alignment);
        startY = target.getY(alignment);
    }

    public int getAlignment() {
        return alignment;
    }

    public float getHeight() {
        return endHeight;
    }

    public float getWidth() {
        return endWidth;
    }

    public void setAlignment (int alignment) {
        this.alignment = alignment;
    }

    public void setHeight(float endHeight) {
        this.endHeight = endHeight;
    }

    public void setSize(float endWidth, float endHeight) {
        this.endWidth = endWidth;
        this.endHeight = endHeight;
    }

    public void setWidth(float endWidth) {
        this.endWidth = endWidth;
    }

    @Override
    protected void update (float percent) {
        float width = startWidth + (endWidth - startWidth) * percent;
        float height = startHeight + (endHeight - startHeight) * percent;
        target.setSize(width, height);
        // With center alignment, a start x of 0 and width 100 give a center of 50; at width 200
        // the actor is placed at x = -50.
        target.setPosition(startX, startY, alignment);
    }
}
