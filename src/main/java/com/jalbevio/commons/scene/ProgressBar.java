package com.jalbevio.commons.scene;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatch;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatchDrawable;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ProgressBar extends BaseWidgetGroup
{

    private float progress;
    
    private float targetProgress;

    /**
     * This is added per second on top of Interpolation.circleOut.apply, so the target is reached in finite time. At 0.2
     * this step alone covers the full bar in 5 s.
     */
    private float progressAnimationSpeed = 0.2f;
    
    /**
     * This is set in layout from a ScaledNinePatchDrawable's left and right widths times its
     * scale. Otherwise it stays 0.
     */
    private float minWidth;

    protected ProgressBarStyle style;

    public ProgressBar()
    {
        this("default");
    }

    public ProgressBar(String styleName)
    {
        this(AppSkin.getInstance().get(styleName, ProgressBarStyle.class));
    }

    public ProgressBar(ProgressBarStyle style)
    {
        setStyle(style);
    }

    @Override
    public void act(float delta)
    {
        if (!MathUtils.isEqual(progress, targetProgress)) {
            progress = Interpolation.circleOut.apply(progress, targetProgress, delta);
            
            // We do an additional step of animation here because we don't want to stop until the exact value is reached.
            if (targetProgress - progress > 0) {
                progress += progressAnimationSpeed * delta;
                // The clamp keeps the extra step from overshooting the target.
                if (progress > targetProgress)
                    progress = targetProgress;
            }
            else {
                progress -= progressAnimationSpeed * delta;
                if (progress < targetProgress)
                    progress = targetProgress;
            }
        }
        
        super.act(delta);
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        Color color = getColor();

        if (style.background != null)
        {
            batch.setColor(color.r, color.g, color.b, color.a
                    * (ignoresParentAlpha ? 1f : parentAlpha));
            style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }

        batch.setColor(color.r, color.g, color.b, color.a
                * (ignoresParentAlpha ? 1f : parentAlpha));

        // All four insets are fractions of the height, including left and right, e.g. height 40
        // and left 0.1 give 4.
        float left = getHeight() * style.left;
        float top = getHeight() * style.top;
        float right = getHeight() * style.right;
        float bottom = getHeight() * style.bottom;

        // For width 200, left and right 4, minWidth 20 and progress 0.5, the drawn width is 20 +
        // 0.5 * 172 = 106. At progress 0 nothing is drawn, so minWidth applies only once progress
        // is positive.
        if (progress > 0)
            // Styled draw
            style.progress.draw(batch, getX() + left, getY() + bottom, minWidth + (progress * (getWidth() - right - left - minWidth)), getHeight() - top - bottom);

        if (style.foreground != null)
        {
            batch.setColor(color.r, color.g, color.b, color.a
                    * (ignoresParentAlpha ? 1f : parentAlpha));
            style.foreground.draw(batch, getX(), getY(), getWidth(), getHeight());
        }

        super.draw(batch, parentAlpha);
    }

    public float getProgress()
    {
        return progress;
    }

    /**
     * Returns the progress bar's style. Modifying the returned style may not have an effect until
     * {@link #setStyle(ProgressBarStyle)} is called.
     */
    public ProgressBarStyle getStyle()
    {
        return style;
    }

    @Override
    public void layout()
    {
        super.layout();
        
        // We calculate the minimum width of the progress bar.
        minWidth = 0;
        if (style.progress instanceof ScaledNinePatchDrawable) {
            ScaledNinePatch patch = ((ScaledNinePatchDrawable) style.progress).getPatch();
            // A style whose progress is another type has no minimum width.
            minWidth = (patch.getLeftWidth() + patch.getRightWidth()) * patch.getScale();
        }
    }

    /**
     * Sets the progress without animation.
     */    
    public void setProgress(float value)
    {
        setProgress(value, false);
    }
    
    public void setProgressAnimationSpeed(float progressAnimationSpeed)
    {
        this.progressAnimationSpeed = progressAnimationSpeed;
    }

    public void setStyle(ProgressBarStyle style)
    {
        if (style == null) throw new NullPointerException("style");
        // draw uses style.progress without a null check, so it is required here.
        if (style.progress == null) throw new NullPointerException("progress");
        this.style = style;
        invalidateHierarchy();
    }

    /**
     * Sets the progress. Negative values become 0, values above 1 wrap around.
     * The current progress can be retrieved with {@link #getProgress()} .
     * 
     * @param animate Whether to animate the progress to the new value.
     */
    public void setProgress(float value, boolean animate)
    {
        if (value < 0)
            value = 0;
        // Exactly 1 is kept. Larger values wrap, e.g. 1.25 becomes 0.25 and 2 becomes 0.
        if (value > 1)
            value %= 1;
        
        targetProgress = value;
        
        // With animate, progress moves toward the target only through act.
        if (!animate)
            progress = targetProgress;
    }

    /**
     * The style for a progress bar, see {@link ProgressBar}.
     */
    static public class ProgressBarStyle
    {
        /** Optional. */
        public Drawable background, foreground;
        public Drawable progress;

        /** Left */
        public float left;
        /** Right */
        public float right;
        /** Top */
        public float top;
        /** Bottom */
        public float bottom;

        public ProgressBarStyle()
        {
        }

        public ProgressBarStyle(Drawable background,
                Drawable progress,
                Drawable foreground)
        {
            this.background = background;
            this.progress = progress;
            this.foreground = foreground;
        }

        /**
         * This is a shallow copy, so the drawables are shared with the source style.
         */
        public ProgressBarStyle(ProgressBarStyle style)
        {
            this.background = style.background;
            this.progress = style.progress;
            this.foreground = style.foreground;
            this.top = style.top;
            this.right = style.right;
            this.bottom = style.bottom;
            this.left = style.left;
        }
    }

}
