package com.jalbevio.commons.graphics.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

/**
 * A white rectangle whose short sides are fully rounded, tinted by the batch colour. The corner
 * texture is made once, on the first draw.
 */
public class RoundedRectDrawable extends BaseDrawable
{
    private static final int RADIUS = 64;
    private static ScaledNinePatch patch;

    private static ScaledNinePatch getRoundedPatch()
    {
        if (patch == null) {
            Pixmap pixmap = new Pixmap(RADIUS * 2 + 1, RADIUS * 2 + 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fillCircle(RADIUS, RADIUS, RADIUS);
            // Managed, so the texture is rebuilt from the pixmap after a context loss.
            Texture texture = new Texture(new PixmapTextureData(pixmap, null, false, false, true));
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            patch = new ScaledNinePatch(new TextureRegion(texture), RADIUS, RADIUS, RADIUS, RADIUS);
        }
        return patch;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height)
    {
        if (width <= 0 || height <= 0) return;
        ScaledNinePatch rounded = getRoundedPatch();
        // The corner radius is half the shorter side.
        rounded.setScale(Math.min(width, height) / 2f / RADIUS);
        rounded.draw(batch, x, y, width, height);
    }
}
