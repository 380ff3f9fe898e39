/*
 * Draws a bar whose fill width follows a progress value from 0 to 1, optionally easing toward a
 * new value over several frames. setProgress records the target, act moves progress toward it each
 * frame, layout derives the minimum fill width, and draw stacks background, fill and foreground
 * inside the style's paddings. Both layout and draw read the style, so a style with a progress
 * drawable must be set first.
 */
package com.elvenex.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.elvenex.commons.graphics.AppSkin;
import com.elvenex.commons.graphics.drawables.ScaledNinePatch;
import com.elvenex.commons.graphics.drawables.ScaledNinePatchDrawable;

/** A progress bar widget. */
public class ProgressBar extends BaseWidgetGroup {
    /**
     * Extra progress per second added after the eased step, toward the target; at delta 0.016 it
     * adds 0.0032.
     */
    private static final float PROGRESS_ANIMATION_SPEED = .2f;
    
    protected ProgressBarStyle style;
    
    /**
     * Fill width drawn even at zero progress, recomputed by layout and 0 until then.
     */
    private float minWidth;
    
    /**
     * The value drawn; act moves it toward targetProgress, which differs only after an animated
     * setProgress.
     */
    private float progress;
    private float targetProgress;
    
    public ProgressBar() {
        this("default");
    }
    
    public ProgressBar(ProgressBarStyle style) {
        setStyle(style);
    }
    
    public ProgressBar(String style) {
        this(AppSkin.getInstance().get(style, ProgressBarStyle.class));
    }
    
    @Override
    public void act(float delta) {
        // animate toward the target progress
        if (!MathUtils.isEqual(progress, targetProgress)) {
            // This moves progress by circleOut(delta) of the remaining gap; at delta 0.016 that is
            // about 0.178, so a gap of 0.5 shrinks by roughly 0.089.
            progress = Interpolation.circleOut.apply(progress, targetProgress, delta);
            // The constant step then pushes further toward the target and is clamped so progress
            // never overshoots it.
            if (targetProgress - progress > 0) {
                progress += PROGRESS_ANIMATION_SPEED * delta;
                if (progress > targetProgress) progress = targetProgress;
            } else {
                progress -= PROGRESS_ANIMATION_SPEED * delta;
                if (progress < targetProgress) progress = targetProgress;
            }
        }
        
        super.act(delta);
    }
    
    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        float alpha = 1;
        Color color = getColor();
        
        // background first, if exists
        if (style.background != null) {
            batch.setColor(color.r, color.g, color.b, color.a * (ignoresParentAlpha ? 1 : parentAlpha));
            style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        
        batch.setColor(color.r, color.g, color.b, color.a * (ignoresParentAlpha ? 1 : parentAlpha));
        
        // All four paddings are fractions of the height, even left and right; height 20 with
        // style.left 0.1 starts the fill 2 units in.
        float leftPadding = getHeight() * style.left;
        float topPadding = getHeight() * style.top;
        float rightPadding = getHeight() * style.right;
        float bottomPadding = getHeight() * style.bottom;
        
        Drawable progress = style.progress;
        // Width 200, height 20, left and right 0.1, minWidth 10 and progress 0.5 give 10 + (200 -
        // 2 - 2 - 10) * 0.5 = 103.
        progress.draw(batch,
                getX() + leftPadding,
                getY() + bottomPadding,
                minWidth + (getWidth() - rightPadding - leftPadding - minWidth) * this.progress,
                getHeight() - topPadding - bottomPadding);
        
        if (style.foreground != null) {
            batch.setColor(color.r, color.g, color.b, color.a * (ignoresParentAlpha ? alpha : parentAlpha));
            style.foreground.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        
        super.draw(batch, parentAlpha);
    }
    
    public float getProgress() {
        return progress;
    }
    
    public ProgressBarStyle getStyle() {
        return style;
    }
    
    @Override
    public void layout() {
        super.layout();
        minWidth = 0;
        if (style.progress instanceof ScaledNinePatchDrawable) {
            ScaledNinePatch patch = ((ScaledNinePatchDrawable)style.progress).getPatch();
            // minWidth is the patch's scaled left plus right widths. Other drawables have no
            // minimum width.
            minWidth = patch.getLeftWidth() + patch.getRightWidth();
            // Left and right widths of 4 each at scale 1.5 give minWidth 12.
            minWidth *= patch.getScale();
        }
    }
    
    /** Sets the progress zero being no progress and 1 being complete. Values above 1 wrap around.
     * 
     * @param value */
    public void setProgress(float value) {
        setProgress(value, false);
    }
    
    /** Sets the progress zero being no progress and 1 being complete. Values above 1 wrap around.
     * 
     * @param value
     * @param animate whether we animate the progress change speed or make it instant */
    public void setProgress(float value, boolean animate) {
        // Negative input becomes 0; above 1 only the fraction remains, so 1.25 becomes 0.25 and
        // 2.0 becomes 0, while exactly 1 stays full.
        value = value < 0 ? 0 : value;
        
        // values past 1 wrap around
        if (value > 1) value = value % 1;
        
        // Animated changes move only the target and leave act to advance progress; otherwise both
        // jump together.
        if (animate)
            targetProgress = value;
        else
            // set progress now
            targetProgress = progress = value;
    }
    
    public void setStyle(ProgressBarStyle style) {
        if (style == null) throw new NullPointerException("style");
        if (style.progress == null) throw new NullPointerException("progress");
        this.style = style;
        
        invalidateHierarchy();
    }
    
    /** The style for a progress bar, see {@link ProgressBar}. */
    public static class ProgressBarStyle {
        public Drawable background, progress, foreground;
        public float left, top, right, bottom;

        public ProgressBarStyle() {
        }

        public ProgressBarStyle(Drawable background, Drawable progress, Drawable foreground) {
            this.background = background;
            this.progress = progress;
            this.foreground = foreground;
        }

        public ProgressBarStyle(ProgressBarStyle style) {
            this.background = style.background;
            this.progress = style.progress;
            this.foreground = style.foreground;
        }
    }
}
