/*
 * Displays one Drawable inside the widget's bounds, scaled by a Scaling mode and placed by Align
 * bit flags, with an optional timed cross-fade to a second drawable. layout() derives the image
 * rectangle (imageX, imageY, imageWidth, imageHeight) from the drawable's minimum size. draw()
 * validates first so that rectangle is current, then paints the drawable and, while a fade runs,
 * the incoming drawable on top with rising alpha. act() advances the fade clock and makes the
 * incoming drawable current once the clock reaches fadeDuration.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.math.Vector2;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * A base image. Its preferred size is taken from its <code>Drawable</code>.
 */
public class Image extends BaseWidget
{
    protected Drawable drawable;
    protected int align;
    protected Scaling scaling;
    /**
     * Image rectangle relative to the widget's origin, written only by layout(); draw reads these,
     * so they are only correct after validate() has run layout.
     */
    protected float imageX, imageY, imageWidth, imageHeight;

    /**
     * -1 means no fade is running; otherwise it holds the seconds elapsed since fadeDrawable
     * started one.
     */
    private float fade = -1f;
    private float fadeDuration;
    /**
     * Incoming drawable, painted over the current one until the fade completes in act().
     */
    protected Drawable fadedDrawable;

    public Image()
    {
        this((Drawable)null);
    }

    public Image(Drawable drawable)
    {
        this(drawable, Scaling.stretch, Align.center);
    }

    public Image(Drawable drawable, Scaling scaling)
    {
        this(drawable, scaling, Align.center);
    }

    public Image(Drawable drawable, Scaling scaling, int align)
    {
        setDrawable(drawable);
        this.scaling = scaling;
        this.align = align;
        // Starts at the preferred size, which is the drawable's minimum size, or 0x0 when the
        // drawable is null.
        setSize(getPrefWidth(), getPrefHeight());
    }

    public Image(TextureRegion sprite)
    {
        this(new TextureRegionDrawable(sprite), Scaling.stretch, Align.center);
    }

    public Image(NinePatch region)
    {
        this(new NinePatchDrawable(region), Scaling.stretch, Align.center);
    }

    public Image(String drawableName)
    {
        this(AppSkin.getInstance().getDrawable(drawableName), Scaling.stretch, Align.center);
    }

    public Image(Texture texture)
    {
        this(new TextureRegionDrawable(new TextureRegion(texture)));
    }

    private void drawDrawable(Batch batch, Drawable drawable)
    {
        float x = getX();
        float y = getY();
        float scaleX = getScaleX();
        float scaleY = getScaleY();

        if (drawable instanceof TransformDrawable)
        {
            TransformDrawable sprite = (TransformDrawable)drawable;
            float rotation = getRotation();
            // Only TransformDrawable drawables get origin, scale and rotation. The origin is shifted by
            // imageX/imageY so it stays relative to the widget, not the image. With no scale or
            // rotation this falls through to the plain call below.
            if (scaleX != 1 || scaleY != 1 || rotation != 0)
            {
                sprite.draw(batch, x + imageX, y + imageY, getOriginX() - imageX, getOriginY() - imageY, imageWidth, imageHeight, scaleX, scaleY, rotation);
                return;
            }
        }
        // Without the transform path, scale only enlarges the size while the position stays at x +
        // imageX, so the image grows up and to the right from its bottom-left corner.
        if (drawable != null) drawable.draw(batch, x + imageX, y + imageY, imageWidth * scaleX, imageHeight * scaleY);
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        if (fade >= 0f)
        {
            // Example: fadeDuration 0.6 with 0.25 s frames gives fade values 0.25, 0.5 and 0.75;
            // the third reaches the duration and swaps the drawables.
            fade += delta;
            if (fade >= fadeDuration)
            {
                fade = -1f;
                // Assigns the field directly rather than calling setDrawable, so the swap does not
                // call invalidateHierarchy.
                drawable = fadedDrawable;
                fadedDrawable = null;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Runs layout() if it is needed, so the image rectangle matches the current size before
        // drawing.
        validate();

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        drawDrawable(batch, drawable);
        if (fadedDrawable != null)
        {
            // Alpha ramps with the elapsed fraction, e.g. fade 0.3 of 0.6 gives half alpha, while
            // the current drawable underneath stays at full alpha.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * (fade/fadeDuration));
            drawDrawable(batch, fadedDrawable);
        }
    }

    public void fadeDrawable(String drawableName)
    {
        fadeDrawable(drawableName, 0.6f);
    }

    public int getAlign()
    {
        return align;
    }

    @Override
    public float getAutoHeight(float width)
    {
        if (drawable == null) return width;
        // Keeps the drawable's aspect ratio: for a 64x32 drawable, width 128 gives 128 / 64 * 32 =
        // 64.
        return width / drawable.getMinWidth() * drawable.getMinHeight();
    }

    @Override
    public float getAutoWidth(float height)
    {
        if (drawable == null) return height;
        return height / drawable.getMinHeight() * drawable.getMinWidth();
    }

    public Drawable getDrawable()
    {
        return drawable;
    }

    /**
     * Returns the height of the image
     *
     * @return the height of the image
     */
    public float getImageHeight()
    {
        return imageHeight;
    }

    /**
     * Returns the width of the image
     *
     * @return the width of the image
     */
    public float getImageWidth()
    {
        return imageWidth;
    }

    /**
     * Returns the x position of the image
     *
     * @return the x position of the image
     */
    public float getImageX()
    {
        return imageX;
    }

    /**
     * Returns the y position of the image
     *
     * @return the y position of the image
     */
    public float getImageY()
    {
        return imageY;
    }

    @Override
    public float getMinHeight()
    {
        // A minimum of 0 lets containers shrink the widget freely; layout() scales the image to
        // whatever size it receives.
        return 0;
    }

    @Override
    public float getMinWidth()
    {
        return 0;
    }

    @Override
    public float getPrefHeight()
    {
        if (drawable != null) return drawable.getMinHeight();
        return 0;
    }

    @Override
    public float getPrefWidth()
    {
        if (drawable != null) return drawable.getMinWidth();
        return 0;
    }

    @Override
    public void layout()
    {
        // With no drawable, the image rectangle keeps its previous values.
        if (drawable == null) return;

        float regionWidth = drawable.getMinWidth();
        float regionHeight = drawable.getMinHeight();

        float width = getWidth();
        float height = getHeight();

        // Scaling maps the source size (the drawable's minimum size) to the widget size, e.g. fit
        // keeps the aspect ratio and stretch fills both axes.
        Vector2 size = scaling.apply(regionWidth, regionHeight, width, height);
        imageWidth = size.x;
        imageHeight = size.y;

        // Left wins if both left and right bits are set. Example: width 100 and imageWidth 50 give
        // imageX 0 for left, 50 for right and 25 for center; the int casts truncate fractions.
        if ((align & Align.left) != 0)
            imageX = 0;
        else if ((align & Align.right) != 0)
            imageX = (int)(width - imageWidth);
        else
            imageX = (int)(width / 2 - imageWidth / 2);

        // Scene2d y grows upward, so top alignment places the image at height - imageHeight.
        if ((align & Align.top) != 0)
            imageY = (int)(height - imageHeight);
        else if ((align & Align.bottom) != 0)
            imageY = 0;
        else
            imageY = (int)(height / 2 - imageHeight / 2);
    }

    public void setAlign(int align)
    {
        this.align = align;
    }

    public void setDrawable(String drawableName)
    {
        if (drawableName == null)
            setDrawable((Drawable)null);
        else
            setDrawable(AppSkin.getInstance().getDrawable(drawableName));
    }

    public void setDrawable(Drawable drawable)
    {
        // Identity comparison, so a different but equal drawable is still treated as a change.
        if (this.drawable == drawable) return;
        if (drawable != null)
        {
            // The preferred size read here still comes from the old drawable, so the hierarchy is
            // invalidated only when the size actually changes; setting null always invalidates.
            if (getPrefWidth() != drawable.getMinWidth() || getPrefHeight() != drawable.getMinHeight())
                invalidateHierarchy();
        }
        else
            invalidateHierarchy();
        this.drawable = drawable;
    }

    public void setScaling(Scaling scaling)
    {
        // The constructor assigns scaling without this check.
        if (scaling == null) throw new IllegalArgumentException("scaling cannot be null.");
        this.scaling = scaling;
    }

    public void fadeDrawable(String drawableName, float duration)
    {
        if (drawableName == null)
            fadeDrawable((Drawable)null, duration);
        else
            fadeDrawable(AppSkin.getInstance().getDrawable(drawableName), duration);
    }

    /**
     * Fades to the drawable
     */
    public void fadeDrawable(Drawable drawable)
    {
        fadeDrawable(drawable, 0.6f);
    }

    /**
     * Fades to the drawable
     */
    public void fadeDrawable(Drawable drawable, float fadeDuration)
    {
        // Only the current drawable is compared. A call during a fade replaces fadedDrawable and
        // restarts from 0, while passing the current drawable stops a running fade and keeps it.
        if (this.drawable == drawable) {
            fadedDrawable = null;
            fade = -1f;
            return;
        }

        this.fadedDrawable = drawable;
        this.fadeDuration = fadeDuration;
        // Starts the clock at 0; draw paints fadedDrawable from the next frame on.
        fade = 0f;
    }
}
