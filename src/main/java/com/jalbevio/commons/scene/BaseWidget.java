/*
 * Gives a BaseActor the Layout contract. invalidate marks the actor dirty. validate first resizes
 * it to its parent when it fills the parent, then calls layout() once if it is dirty. draw
 * validates, so a size change is laid out before it is seen. Subclasses override layout and the
 * preferred sizes, which default to zero.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/**
 * A BaseActor with the layout of a libGDX Widget: layout() runs on the next validate after an
 * invalidate, and draw validates first.
 */
public class BaseWidget extends BaseActor implements Layout
{
    private boolean needsLayout = true;
    private boolean fillParent;
    private boolean layoutEnabled = true;

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Only validates; what is drawn is left to subclasses, which call this first.
        validate();
    }

    @Override
    public void layout()
    {
    }

    @Override
    public void invalidate()
    {
        needsLayout = true;
    }

    @Override
    public void invalidateHierarchy()
    {
        // While layout is disabled, neither this actor nor its ancestors are marked;
        // setLayoutEnabled(true) marks them all then.
        if (!layoutEnabled) return;
        invalidate();
        Group parent = getParent();
        if (parent instanceof Layout) ((Layout)parent).invalidateHierarchy();
    }

    public boolean needsLayout()
    {
        return needsLayout;
    }

    @Override
    public void validate()
    {
        if (!layoutEnabled) return;

        Group parent = getParent();
        if (fillParent && parent != null) {
            float parentWidth, parentHeight;
            Stage stage = getStage();
            // Filling the stage root takes the stage's size rather than the root group's.
            if (stage != null && parent == stage.getRoot()) {
                parentWidth = stage.getWidth();
                parentHeight = stage.getHeight();
            } else {
                parentWidth = parent.getWidth();
                parentHeight = parent.getHeight();
            }
            // libGDX calls sizeChanged, and so invalidate, only when the size really changes, so a
            // stable parent causes no new layout.
            setSize(parentWidth, parentHeight);
        }

        // The flag is cleared before layout(), so a layout that invalidates itself is laid out
        // again on the next validate instead of being lost.
        if (!needsLayout) return;
        needsLayout = false;
        layout();
    }

    @Override
    protected void sizeChanged()
    {
        invalidate();
    }

    @Override
    public void pack()
    {
        // With the zero preferred sizes here, pack shrinks the actor to 0 x 0 unless a subclass
        // gives real sizes.
        setSize(getPrefWidth(), getPrefHeight());
        validate();
    }

    @Override
    public void setFillParent(boolean fillParent)
    {
        this.fillParent = fillParent;
    }

    @Override
    public void setLayoutEnabled(boolean enabled)
    {
        layoutEnabled = enabled;
        if (enabled) invalidateHierarchy();
    }

    @Override
    public float getMinWidth()
    {
        // Minimum equals preferred; a maximum of 0 means no maximum under the libGDX Layout
        // convention.
        return getPrefWidth();
    }

    @Override
    public float getMinHeight()
    {
        return getPrefHeight();
    }

    @Override
    public float getPrefWidth()
    {
        return 0;
    }

    @Override
    public float getPrefHeight()
    {
        return 0;
    }

    @Override
    public float getMaxWidth()
    {
        return 0;
    }

    @Override
    public float getMaxHeight()
    {
        return 0;
    }
}
