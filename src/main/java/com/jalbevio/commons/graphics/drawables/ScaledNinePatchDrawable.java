package com.jalbevio.commons.graphics.drawables;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

/**
 * Draws a ScaledNinePatch. The minimum size and padding are those of the unscaled patch; the scale
 * is the patch's own, so drawables sharing a patch share its scale.
 */
public class ScaledNinePatchDrawable extends NinePatchDrawable
{
    public ScaledNinePatchDrawable(ScaledNinePatch patch)
    {
        super(patch);
    }

    public ScaledNinePatchDrawable(ScaledNinePatchDrawable drawable)
    {
        super(drawable);
    }

    @Override
    public ScaledNinePatch getPatch()
    {
        return (ScaledNinePatch) super.getPatch();
    }

    public float getScale()
    {
        return getPatch().getScale();
    }

    public void setScale(float scale)
    {
        getPatch().setScale(scale);
    }
}
