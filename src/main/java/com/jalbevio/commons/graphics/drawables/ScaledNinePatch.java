package com.jalbevio.commons.graphics.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A nine-patch whose edges and corners are drawn at a scale, so a patch cut for one screen size
 * keeps its proportions on another. Sizes and paddings stay unscaled; only drawing applies the
 * scale.
 */
public class ScaledNinePatch extends NinePatch
{
    private float scale = 1f;

    /**
     * The whole region is the stretched middle.
     */
    public ScaledNinePatch(TextureRegion region)
    {
        super(region);
    }

    public ScaledNinePatch(TextureRegion region, int left, int right, int top, int bottom)
    {
        super(region, left, right, top, bottom);
    }

    /**
     * Copies the patch with the given colour, keeping the scale of a ScaledNinePatch.
     */
    public ScaledNinePatch(NinePatch ninePatch, Color color)
    {
        super(ninePatch, color);
        if (ninePatch instanceof ScaledNinePatch) {
            scale = ((ScaledNinePatch) ninePatch).scale;
        }
    }

    public float getScale()
    {
        return scale;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height)
    {
        if (scale == 1f) {
            super.draw(batch, x, y, width, height);
        } else {
            // The patch is laid out at 1/scale of the size and scaled back up, so the area stays
            // width x height while the edges grow by scale.
            super.draw(batch, x, y, 0, 0, width / scale, height / scale, scale, scale, 0);
        }
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height,
                     float scaleX, float scaleY, float rotation)
    {
        // The origin is moved into the shrunken patch so it stays on the same point on screen.
        super.draw(batch, x + originX - originX / scale, y + originY - originY / scale, originX / scale, originY / scale,
            width / scale, height / scale, scaleX * scale, scaleY * scale, rotation);
    }
}
