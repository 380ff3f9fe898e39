/*
 * Gives a BaseGroup the layout cycle of a libGDX WidgetGroup and draws an optional background
 * behind the children, tinted by the group's colour. Adding or removing children marks the whole
 * chain of Layout ancestors. Both draw and hit validate first, so drawing and hit testing see
 * children where the latest layout put them. Auto sizes follow the background's aspect ratio when
 * its minimum size is positive.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/**
 * A BaseGroup with the layout of a libGDX WidgetGroup (layout() runs on the next validate after an
 * invalidate) and an optional background drawn behind the children in the group's colour.
 */
public class BaseWidgetGroup extends BaseGroup implements Layout
{
    private boolean needsLayout = true;
    private boolean fillParent;
    private boolean layoutEnabled = true;
    private Drawable background;

    public Drawable getBackground()
    {
        return background;
    }

    public void setBackground(String drawableName)
    {
        setBackground(skin.getDrawable(drawableName));
    }

    /**
     * @param background may be null for none.
     */
    public void setBackground(Drawable background)
    {
        this.background = background;
    }

    /**
     * Keeps the proportions of the background, as Image and Button do with their drawables.
     */
    @Override
    public float getAutoHeight(float width)
    {
        // A zero minimum width would divide by zero, so that case falls back. Example: a 200 x 100
        // background at width 50 gives a height of 25.
        if (background == null || background.getMinWidth() <= 0) return super.getAutoHeight(width);
        return width / background.getMinWidth() * background.getMinHeight();
    }

    @Override
    public float getAutoWidth(float height)
    {
        // Example: a 200 x 100 background at height 40 gives a width of 80.
        if (background == null || background.getMinHeight() <= 0) return super.getAutoWidth(height);
        return height / background.getMinHeight() * background.getMinWidth();
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y)
    {
        if (background == null) return;
        Color color = getColor();
        // Multiplying alpha by parentAlpha makes the background fade together with its ancestors.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The background is stretched over the group's full current size.
        background.draw(batch, x, y, getWidth(), getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        validate();
        super.draw(batch, parentAlpha);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable)
    {
        // Validating here places the children before a touch is tested, even if it comes before
        // the first draw.
        validate();
        return super.hit(x, y, touchable);
    }

    // Layout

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
        // Marks this group and then each Layout ancestor in turn, whether or not layout is enabled
        // here.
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
            if (stage != null && parent == stage.getRoot()) {
                parentWidth = stage.getWidth();
                parentHeight = stage.getHeight();
            } else {
                parentWidth = parent.getWidth();
                parentHeight = parent.getHeight();
            }
            // Resizes and marks the group only when the parent's size differs, so an unchanged
            // parent adds no layout pass.
            if (getWidth() != parentWidth || getHeight() != parentHeight) {
                setWidth(parentWidth);
                setHeight(parentHeight);
                invalidate();
            }
        }

        if (!needsLayout) return;
        needsLayout = false;
        layout();

        // A layout that invalidates again is repeated a few times, unless a parent lays out this
        // group again anyway.
        if (needsLayout) {
            if (parent instanceof Layout) return;
            // At most five more passes, six layout calls per validate in all; if the group is
            // still dirty after them, the flag stays set for the next validate.
            for (int i = 0; i < 5; i++) {
                needsLayout = false;
                layout();
                if (!needsLayout) break;
            }
        }
    }

    @Override
    protected void childrenChanged()
    {
        // A new or removed child can change this group's preferred size, so its parents must lay
        // out again as well.
        invalidateHierarchy();
    }

    @Override
    protected void sizeChanged()
    {
        invalidate();
    }

    @Override
    public void pack()
    {
        setSize(getPrefWidth(), getPrefHeight());
        // With the zero preferred sizes here, pack shrinks the group to 0 x 0 unless a subclass
        // gives real sizes.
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
