package com.elvenex.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class AnimationImage extends Image {

    /**
     * Animations play in list order and animationCounter indexes into this list.
     */
    private final Array<com.badlogic.gdx.graphics.g2d.Animation> animations = new Array();
    /** The current animation state */
    private int state;

    /**
     * This is the index of the animation being shown. stop() and the setters reset it to 0, and
     * play(int) sets it directly.
     */
    private int animationCounter;
    /**
     * This is extra time, in the same units as delta in act(), that the last non-looping animation
     * keeps drawing past its duration before stop() rewinds it.
     */
    private float resetDelay;

    /** The current animation time */
    private float stateTime;
    private boolean running;
    private TextureRegion region;
    private AnimationListener listener;
    /**
     * This is set once the last animation passes its duration, so that didFinish fires only once
     * per play.
     */
    private boolean completed;

    /**
     * Creates an AnimationImage. Using the setAnimation method to set the
     * animation.
     */
    public AnimationImage() {

    }

    /**
     * Creates an AnimationImage using the given animation.
     *
     * @param animation
     */
    public AnimationImage(com.badlogic.gdx.graphics.g2d.Animation animation) {
        this.animations.add(animation);
    }

    /**
     * Creates an AnimationImage using the given array of animation.
     *
     * @param animationList
     */
    public AnimationImage(Array<com.badlogic.gdx.graphics.g2d.Animation> animationList) {
        this.animations.addAll(animationList);
    }

    /**
     * Creates an AnimationImage using the given animations.
     *
     * @param animations
     */
    public AnimationImage(com.badlogic.gdx.graphics.g2d.Animation...animations) {
        this.animations.addAll(animations);
    }

    /**
     * Returns null when the counter is at or past the list size, which includes an empty list.
     */
    private com.badlogic.gdx.graphics.g2d.Animation getCurrentAnimation() {

        return ( animations.size <= animationCounter ) ? null : animations.get(animationCounter);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Time advances only while running. pause() keeps stateTime, so resume() continues from
        // the same point.
        if (this.running) {
            this.stateTime += delta;
        }
    }

    /**
     * @see com.badlogic.gdx.scenes.scene2d.Actor#draw(Batch, float)
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // With no animations this falls back to the plain Image drawing.
        if (this.animations.size == 0) {
            super.draw(batch, parentAlpha);
            return;
        }

        final float x = getX();
        final float y = getY();
        final float rotation = getRotation();
        final float scaleX = getScaleX();
        final float scaleY = getScaleY();

        com.badlogic.gdx.graphics.g2d.Animation currentAnimation = getCurrentAnimation();
        final float duration = currentAnimation.getAnimationDuration();
        // Once the duration is reached, a looping animation rewinds, a non-last animation hands
        // over to the next one, and the last one holds until resetDelay has also passed.
        if (this.stateTime >= duration) {
            if (currentAnimation.getPlayMode() == PlayMode.LOOP) {
                stateTime = 0;
                state = 0;
            } else {
                if (animationCounter < animations.size - 1) {
                    if (listener != null) {
                        // didEnd receives the animation that just ended, before the counter moves
                        // on.
                        listener.didEnd(getCurrentAnimation());
                    }

                    animationCounter++;
                    stateTime = 0;
                    state = 0;
                    currentAnimation = getCurrentAnimation();
                    // Layout is rerun because the next animation's first frame may have a
                    // different size, which changes imageWidth and imageHeight.
                    layout();
                    if (listener != null) {
                        listener.didStart(currentAnimation);
                    }
                } else {
                    // Draw reaches this branch on every frame during the reset delay, so the
                    // completed check keeps didFinish to one call. With duration 1 and resetDelay
                    // 0.5, didFinish fires at stateTime 1 and stop() runs at 1.5.
                    if ( !completed && listener != null) {
                        listener.didFinish();
                    }

                    completed = true;

                    if (this.stateTime >= (duration + this.resetDelay) ) {
                        // stop() zeroes stateTime, so the frame chosen below is the one for time 0
                        // of currentAnimation. running becomes false, so time no longer advances.
                        this.stop();
                    }
                }
            }
        }

        // Update state and region from the current state time
        this.state = currentAnimation.getKeyFrameIndex(this.stateTime);
        // state is reused as the index into the array returned by getKeyFrames().
        this.region = currentAnimation.getKeyFrames()[this.state];

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // When there is a scale or rotation, the origin is passed relative to imageX/imageY,
        // because the draw position already includes that offset. This keeps the pivot on the
        // actor's own origin.
        if ((scaleX == 1) && (scaleY == 1) && (rotation == 0)) {
            batch.draw(this.region, x + this.imageX, y + this.imageY, this.imageWidth, this.imageHeight);
        } else {
            batch.draw(this.region, x + this.imageX, y + this.imageY, getOriginX() - this.imageX, getOriginY() - this.imageY,
                    this.imageWidth, this.imageHeight, scaleX, scaleY, rotation);
        }
    }

    /**
     * Returns the current animation
     *
     * @return the current animation
     */
    public com.badlogic.gdx.graphics.g2d.Animation getAnimation() {
        return this.getCurrentAnimation();
    }

    @Override
    public float getAutoHeight(float width) {
        // Falls back to width (a square) when there are neither frames nor a drawable. With getRegionWidth() 64
        // and getRegionHeight() 32, width 128 gives 128 / 64 * 32 = 64.
        float minHeight = width;

        com.badlogic.gdx.graphics.g2d.Animation currentAnimation = this.getCurrentAnimation();
        if ((currentAnimation != null) && currentAnimation.getKeyFrames().length > 0) {
            final TextureRegion currentFrame = currentAnimation.getKeyFrame(0.0F);
            minHeight = (width / currentFrame.getRegionWidth()) * currentFrame.getRegionHeight();
        } else if (this.drawable != null) {
            minHeight = (width / this.drawable.getMinWidth()) * this.drawable.getMinHeight();
        }

        return minHeight;
    }

    @Override
    public float getAutoWidth(float height) {
        // This mirrors getAutoHeight: height 64 with getRegionWidth() 64 and getRegionHeight() 32 gives 64 / 32 * 64 = 128.
        float minWidth = height;

        final com.badlogic.gdx.graphics.g2d.Animation currentAnimation = this.getCurrentAnimation();
        if ((currentAnimation != null) && currentAnimation.getKeyFrames().length > 0) {
            final TextureRegion currentFrame = currentAnimation.getKeyFrame(0.0F);
            minWidth = (height / currentFrame.getRegionHeight()) * currentFrame.getRegionWidth();
        } else if (this.drawable != null) {
            minWidth = (height / this.drawable.getMinHeight()) * this.drawable.getMinWidth();
        }

        return minWidth;
    }

    /**
     * Returns the current animation duration
     *
     * @return the current animation duration
     */
    public float getDuration() {
        return this.getCurrentAnimation() != null ? this.getCurrentAnimation().getAnimationDuration() : 0;
    }

    /**
     * Returns the current animation state time
     *
     * @return the current animation state time
     */
    public float getStateTime() {
        return this.stateTime;
    }

    /**
     * Returns true if the animation is running
     *
     * @return true if the animation is running
     */
    public boolean isAnimating() {
        return this.running;
    }

    /**
     * Returns whether this AnimationImage has an animation set or not.
     *
     * @return true if this AnimationImage has an animation set, false otherwise
     */
    public boolean isAnimation() {
        return animations.size > 0;
    }

    /**
     * Also true after stop() or before any play, since stateTime and state are then both 0. It is
     * always false with no animations.
     */
    public boolean isFinished() {
        return ( animations.size == 0 ) ? false : ( completed || (stateTime == 0 && state == 0 ) );
    }

    @Override
    public void layout() {
        float minWidth, minHeight;

        com.badlogic.gdx.graphics.g2d.Animation currentAnimation = this.getCurrentAnimation();
        // The frame at time 0 sets the natural size. The drawable is used only when there is no
        // current animation or it has no frames.
        if ((currentAnimation != null) && currentAnimation.getKeyFrames().length > 0) {
            minWidth = currentAnimation.getKeyFrame(0.0F).getRegionWidth();
            minHeight = currentAnimation.getKeyFrame(0.0F).getRegionHeight();
        } else {
            // With neither frames nor a drawable there is nothing to size, as in Image.
            if (this.drawable == null) return;
            minWidth = this.drawable.getMinWidth();
            minHeight = this.drawable.getMinHeight();
        }

        final float imageWidth = getWidth();
        final float imageHeight = getHeight();
        // The returned d and e become the drawn width and height inside the actor bounds.
        final Vector2 size = this.scaling.apply(minWidth, minHeight, imageWidth, imageHeight);

        this.imageWidth = size.x;
        this.imageHeight = size.y;

        if ((this.align & Align.left) != 0) {
            this.imageX = 0;
        } else if ((this.align & Align.right) != 0) {
            this.imageX = imageWidth - this.imageWidth;
        } else {
            this.imageX = (imageWidth - this.imageWidth) / 2;
        }

        // y grows upward, so top alignment places the image at the leftover height.
        if ((this.align & Align.top) != 0) {
            this.imageY = imageHeight - this.imageHeight;
        } else if ((this.align & Align.bottom) != 0) {
            this.imageY = 0;
        } else {
            this.imageY = (imageHeight - this.imageHeight) / 2;
        }
    }

    /**
     * Pauses the animation.
     */
    public void pause() {
        this.running = false;
    }

    /**
     * Plays the animation.
     */
    public void play()   {
        this.play(0);
    }

    /**
     * Time and completion are rewound. An index at or past the list size makes getCurrentAnimation
     * return null, so didStart receives null.
     */
    public void play(int animationIndex) {
        this.running = true;
        this.stateTime = 0;
        this.state = 0;
        this.completed = false;
        this.animationCounter = animationIndex;

        // Layout runs before didStart, so the listener sees the image already sized for this
        // animation.
        layout();
        if (listener != null) {
            listener.didStart(this.getCurrentAnimation());
        }
    }

    @Override
    public void reset() {
        super.reset();
        // With the list empty, draw falls back to Image. resetDelay is cleared here because stop()
        // leaves it unchanged.
        this.animations.clear();
        this.stop();
        this.resetDelay = 0;
    }

    /**
     * Resumes the animation.
     */
    public void resume() {
        this.running = true;
    }

    /**
     * Sets the given animation.
     *
     * @param newAnimation
     */
    public void setAnimation(com.badlogic.gdx.graphics.g2d.Animation newAnimation) {
        // The counter is reset before the list changes so it never points past the new list. A
        // null argument leaves no animations and skips layout.
        this.animationCounter = 0;

        this.animations.clear();
        if (newAnimation != null) {
            this.animations.add(newAnimation);
            layout();
        }
    }

    /**
     * Sets the given array of animation.
     *
     * @param newAnimations
     */
    public void setAnimations(Array<com.badlogic.gdx.graphics.g2d.Animation> newAnimations) {
        // A null or empty array leaves the image with no animations and skips layout.
        this.animationCounter = 0;

        animations.clear();
        if ((newAnimations != null) && (newAnimations.size > 0)) {
            this.animations.addAll(newAnimations);
            layout();
        }
    }

    /**
     * Sets the given array of animation.
     *
     * @param newAnimations
     */
    public void setAnimations(com.badlogic.gdx.graphics.g2d.Animation... newAnimations) {
        this.animationCounter = 0;

        this.animations.clear();
        if ((newAnimations != null) && newAnimations.length > 0) {
            this.animations.addAll(newAnimations);
            layout();
        }
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setResetDelay(float delayInSeconds) {
        this.resetDelay = delayInSeconds;
    }

    /**
     * Sets the state time of the current animation.
     *
     * @param time the new state time
     */
    public void setStateTime(float time) {
        // Only the time changes. The frame follows on the next draw, and a time past the duration
        // triggers the end handling there.
        this.stateTime = time;
    }

    /**
     * Stops the animation.
     */
    public void stop() {
        this.running = false;
        this.stateTime = 0;
        this.state = 0;
        this.completed = false;
        this.animationCounter = 0;
    }

    /**
     * didStart fires on play and on each hand-over. didEnd fires only for non-last animations.
     * didFinish fires once when the last non-looping animation ends.
     */
    public interface AnimationListener {
        public void didStart( com.badlogic.gdx.graphics.g2d.Animation animation );
        public void didFinish();
        public void didEnd( com.badlogic.gdx.graphics.g2d.Animation animation );
    }
}
