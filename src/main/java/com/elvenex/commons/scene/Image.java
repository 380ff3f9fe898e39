/*
 * Draws one drawable inside the widget's bounds, scaled by a Scaling and placed by alignment bits.
 * layout computes the image box (imageX, imageY, imageWidth, imageHeight) from the drawable's
 * minimum size and the widget size, and draw validates first so that box is current before
 * painting. Preferred size is the drawable's minimum size while minimum size is zero, and
 * setDrawable invalidates the hierarchy only when the preferred size changes.
 */
package com.elvenex.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.elvenex.commons.graphics.AppSkin;

public class Image extends BaseWidget {
    protected Drawable drawable;
    // alignment bits: 1 center, 2 top, 4 bottom, 8 left, 16 right
    protected int align = Align.center;
    protected Scaling scaling;
    /**
     * Image box relative to the widget's origin, recomputed by layout and read by draw and by
     * subclasses.
     */
    protected float imageX, imageY, imageWidth, imageHeight;

    public Image() {
        this((Drawable) null);
    }

    public Image(Texture texture) {
        this(new TextureRegionDrawable(new TextureRegion(texture)));
    }

    public Image(TextureRegion region) {
        this(new TextureRegionDrawable(region), Scaling.stretch, 1);
    }

    public Image(NinePatch sprite) {
        this(new NinePatchDrawable(sprite), Scaling.stretch, 1);
    }

    public Image(Drawable drawable) {
        this(drawable, Scaling.stretch, 1);
    }

    public Image(Drawable drawable, Scaling scaling) {
        this(drawable, scaling, 1);
    }

    /**
     * The constructors that take no alignment pass 1, which centers the image. The widget starts
     * at the drawable's natural size, or 0 by 0 with no drawable.
     */
    public Image(Drawable drawable, Scaling scaling, int align) {
        setDrawable(drawable);

        this.scaling = scaling;
        this.align = align;

        setSize(getPrefWidth(), getPrefHeight());
    }

    public Image(String imageName) {
        this(AppSkin.getInstance().getDrawable(imageName), Scaling.stretch, 1);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float x = getX();
        float y = getY();
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        // Only TransformDrawables can rotate. Other drawables get the scale applied to their width
        // and height from the image corner and ignore rotation.
        if (drawable instanceof TransformDrawable) {
            float rotation = getRotation();
            if (scaleX != 1 || scaleY != 1 || rotation != 0) {
                TransformDrawable transformDrawable = (TransformDrawable) drawable;
                // The origin is shifted into the image box so rotation and scale pivot on the
                // actor's origin.
                transformDrawable.draw(batch, x + imageX, y + imageY, getOriginX() - imageX, getOriginY() - imageY, imageWidth, imageHeight, scaleX, scaleY, rotation);
                return;
            }
        }
        if (drawable != null)
            drawable.draw(batch, x + imageX, y + imageY, imageWidth * scaleX, imageHeight * scaleY);
    }

    public int getAlign() {
        return align;
    }

    @Override
    public float getAutoHeight(float width) {
        // Keeps the drawable's aspect ratio: a 40 by 20 drawable at width 80 gives height 40. With
        // no drawable the result is square.
        return drawable != null ? width / drawable.getMinWidth() * drawable.getMinHeight() : width;
    }

    @Override
    public float getAutoWidth(float height) {
        return drawable != null ? height / drawable.getMinHeight() * drawable.getMinWidth() : height;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    /**
     * A zero minimum size lets a parent shrink the image freely, and scaling then fits the
     * drawable into whatever size remains.
     */
    @Override
    public float getMinHeight() {
        return 0;
    }

    @Override
    public float getMinWidth() {
        return 0;
    }

    @Override
    public float getPrefHeight() {
        return drawable != null ? drawable.getMinHeight() : 0;
    }

    @Override
    public float getPrefWidth() {
        return drawable != null ? drawable.getMinWidth() : 0;
    }

    @Override
    public void layout() {
        // With no drawable the previous box is kept, and draw paints nothing.
        if (drawable == null) return;

        float regionWidth = drawable.getMinWidth();
        float regionHeight = drawable.getMinHeight();
        float width = getWidth();
        float height = getHeight();

        Vector2 size = scaling.apply(regionWidth, regionHeight, width, height);
        imageWidth = size.x;
        imageHeight = size.y;

        // Left is checked before right and top before bottom, so a value with both bits set takes
        // the first. Centered and far-edge offsets are truncated to whole pixels: a width of 100
        // and an imageWidth of 55 give imageX 22.
        if ((align & Align.left) != 0)
            imageX = 0;
        else if ((align & Align.right) != 0)
            imageX = (int) (width - imageWidth);
        else
            imageX = (int) (width / 2 - imageWidth / 2);

        if ((align & Align.top) != 0)
            imageY = (int) (height - imageHeight);
        else if ((align & Align.bottom) != 0)
            imageY = 0;
        else
            imageY = (int) (height / 2 - imageHeight / 2);
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setDrawable(Drawable drawable) {
        if (this.drawable != drawable) {
            if (drawable != null) {
                // The current preferred size still reflects the old drawable, so a layout pass is
                // requested only if the new drawable's minimum size differs. Clearing the drawable
                // always requests one.
                if (getPrefWidth() != drawable.getMinWidth() || getPrefHeight() != drawable.getMinHeight()) {
                    invalidateHierarchy();
                }
            } else
                invalidateHierarchy();
            this.drawable = drawable;
        }
    }

    public void setDrawable(String drawableName) {
        if (drawableName == null) {
            setDrawable((Drawable) null);
        } else {
            setDrawable(AppSkin.getInstance().getDrawable(drawableName));
        }
    }

    public void setScaling(Scaling scaling) {
        // layout calls scaling.apply, so a null scaling would fail there.
        if (scaling == null) throw new IllegalArgumentException("scaling cannot be null.");
        this.scaling = scaling;
    }
}
