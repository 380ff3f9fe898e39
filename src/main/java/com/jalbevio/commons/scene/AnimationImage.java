/*
 * Plays a list of TextureRegion animations one after another inside an image actor, and uses the
 * inherited image drawing when the list is empty. act only advances stateTime while running. draw
 * reads that time, makes every change in the sequence (a loop restart, the move to the next
 * animation, finishing and the delayed stop) and then draws the key frame for the current time, so
 * the sequence only moves forward on frames where draw runs. play, pause, resume and stop set the
 * running state and counters, and layout sizes the image box from the current animation's first
 * frame.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Animation;

public class AnimationImage extends Image
{
	/**
	 * Callbacks from play and draw. didStart fires when an animation begins, and its argument is
	 * null when play gets an index past the list. didEnd fires just before draw moves to the next
	 * animation. didFinish fires once when the last animation runs out.
	 */
	public interface AnimationListener
	{
		void didStart(Animation<TextureRegion> animation);
		void didEnd(Animation<TextureRegion> animation);
		void didFinish();
	}

	private final Array<Animation<TextureRegion>> animations = new Array<>();
	/**
	 * Index into animations. play(index) can set it out of range, and then nothing is drawn.
	 */
	private int animationCounter;
	private float stateTime;
	/**
	 * Key frame index last picked by draw; only isFinished reads it.
	 */
	private int frameIndex;
	private boolean running;
	/**
	 * Set when the last animation runs out, so didFinish fires a single time; play and stop clear
	 * it.
	 */
	private boolean completed;
	/**
	 * Extra seconds the last animation lingers past its end before draw calls stop; 0 stops on the
	 * first draw past the end.
	 */
	private float resetDelay;
	private AnimationListener listener;

	public AnimationImage()
	{
	}

	public AnimationImage(Animation<TextureRegion> animation)
	{
		animations.add(animation);
	}

	public AnimationImage(Array<Animation<TextureRegion>> animationList)
	{
		animations.addAll(animationList);
	}

	@SafeVarargs
	public AnimationImage(Animation<TextureRegion>... animationList)
	{
		animations.addAll(animationList);
	}

	private Animation<TextureRegion> getCurrentAnimation()
	{
		// Returns null once animationCounter is at or beyond animations.size, for example after
		// play(index) with an index that is too large. Callers must handle null.
		return animations.size <= animationCounter ? null : animations.get(animationCounter);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		if (running) {
			stateTime += delta;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		if (animations.size != 0) {
			float x = getX();
			float y = getY();
			float rotation = getRotation();
			float scaleX = getScaleX();
			float scaleY = getScaleY();

			Animation<TextureRegion> animation = getCurrentAnimation();

			if (animation != null) {
				float duration = animation.getAnimationDuration();

				// Only PlayMode.LOOP restarts here. Every other mode, including other looping
				// modes, is handled as a one-shot that ends at its duration.
				if (stateTime >= duration) {
					Animation.PlayMode playMode = animation.getPlayMode();

					if (playMode == Animation.PlayMode.LOOP) {
						stateTime = 0.0f;
						frameIndex = 0;
					} else if (animationCounter >= animations.size - 1) {
						if (!completed && listener != null) {
							listener.didFinish();
						}

						completed = true;

						if (stateTime >= duration + resetDelay) {
							stop();
						}
					} else {
						if (listener != null) {
							listener.didEnd(getCurrentAnimation());
						}

						// stateTime restarts at 0, so time past the end is dropped: stateTime 1.2
						// on a 1.0 animation starts the next one at 0, not 0.2. layout then
						// resizes the box for the new first frame.
						animationCounter++;
						stateTime = 0.0f;
						frameIndex = 0;
						animation = getCurrentAnimation();
						layout();

						if (listener != null) {
							listener.didStart(animation);
						}
					}
				}

				// Picked after any change above, so it matches the animation actually drawn.
				frameIndex = animation.getKeyFrameIndex(stateTime);
				TextureRegion frame = animation.getKeyFrames()[frameIndex];
				Color color = getColor();
				batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

				// When scale or rotation apply, the origin is shifted by imageX and imageY so it
				// is measured from the drawn image rather than from the actor.
				if (scaleX == 1.0f && scaleY == 1.0f && rotation == 0.0f) {
					batch.draw(frame, x + imageX, y + imageY, imageWidth, imageHeight);
				} else {
					batch.draw(frame, x + imageX, y + imageY, getOriginX() - imageX,
							getOriginY() - imageY, imageWidth, imageHeight, scaleX, scaleY,
							rotation);
				}
			}
		} else {
			super.draw(batch, parentAlpha);
		}
	}

	public Animation<TextureRegion> getAnimation()
	{
		return getCurrentAnimation();
	}

	@Override
	public float getAutoHeight(float width)
	{
		Animation<TextureRegion> animation = getCurrentAnimation();
		float height;

		// Keeps the proportions of the first frame. With width 100, region width 50 and region height 25, the height
		// is 50.
		if (animation != null && animation.getKeyFrames().length > 0) {
			TextureRegion region = animation.getKeyFrame(0.0f);
			height = width / region.getRegionWidth() * region.getRegionHeight();
		} else {
			if (drawable == null) {
				return width;
			}

			height = width / drawable.getMinWidth() * drawable.getMinHeight();
		}

		return height;
	}

	@Override
	public float getAutoWidth(float height)
	{
		Animation<TextureRegion> animation = getCurrentAnimation();
		float width;

		// Mirrors getAutoHeight: with height 50 and a 50x25 first frame, the width is 100. With
		// neither frames nor a drawable, the height comes back unchanged.
		if (animation != null && animation.getKeyFrames().length > 0) {
			TextureRegion region = animation.getKeyFrame(0.0f);
			width = height / region.getRegionHeight() * region.getRegionWidth();
		} else {
			if (drawable == null) {
				return height;
			}

			width = height / drawable.getMinHeight() * drawable.getMinWidth();
		}

		return width;
	}

	public float getDuration()
	{
		// Returns 0 when the counter is past the list or the list is empty.
		return getCurrentAnimation() != null ? getCurrentAnimation().getAnimationDuration() : 0.0f;
	}

	public float getStateTime()
	{
		return stateTime;
	}

	public boolean isAnimating()
	{
		return running;
	}

	public boolean isAnimation()
	{
		return animations.size > 0;
	}

	public boolean isFinished()
	{
		// Also true before any play and after stop(), because both leave stateTime and frameIndex at 0.
		// Always false with no animations.
		return animations.size != 0 && (completed || (stateTime == 0.0f && frameIndex == 0));
	}

	@Override
	public void layout()
	{
		Animation<TextureRegion> animation = getCurrentAnimation();
		float regionWidth, regionHeight;

		// Always sizes from the first key frame, so frames of other sizes are fitted into that
		// box.
		if (animation != null && animation.getKeyFrames().length > 0) {
			regionWidth = animation.getKeyFrame(0.0f).getRegionWidth();
			regionHeight = animation.getKeyFrame(0.0f).getRegionHeight();
		} else {
			// With neither frames nor a drawable there is nothing to size, as in Image.
			if (drawable == null) return;
			regionWidth = drawable.getMinWidth();
			regionHeight = drawable.getMinHeight();
		}

		float width = getWidth();
		float height = getHeight();

		// Fits the region into the actor with the current scaling, then places it by align. For
		// example, width 200, imageWidth 120 and centre align give imageX 40.
		Vector2 size = scaling.apply(regionWidth, regionHeight, width, height);
		imageWidth = size.x;
		imageHeight = size.y;
		int align = this.align;

		if ((align & Align.left) != 0)
			imageX = 0.0f;
		else if ((align & Align.right) != 0)
			imageX = width - imageWidth;
		else
			imageX = (width - imageWidth) / 2.0f;

		if ((align & Align.top) != 0)
			imageY = height - imageHeight;
		else if ((align & Align.bottom) != 0)
			imageY = 0.0f;
		else
			imageY = (height - imageHeight) / 2.0f;
	}

	public void pause()
	{
		running = false;
	}

	public void play()
	{
		play(0);
	}

	public void play(int index)
	{
		// layout runs before didStart, so the listener sees the box already sized for this
		// animation.
		running = true;
		stateTime = 0.0f;
		frameIndex = 0;
		completed = false;
		animationCounter = index;
		layout();

		if (listener != null) {
			listener.didStart(getCurrentAnimation());
		}
	}

	@Override
	public void reset()
	{
		super.reset();

		// The listener is kept, so a reused instance still reports to it.
		animations.clear();
		stop();
		resetDelay = 0f;
	}

	public void resume()
	{
		running = true;
	}

	public void setAnimation(Animation<TextureRegion> animation)
	{
		// Unlike play, this leaves running, stateTime and completed untouched, so a running image
		// continues with the new animation from the old time. A null leaves the list empty and
		// skips layout.
		animationCounter = 0;
		animations.clear();

		if (animation != null) {
			animations.add(animation);
			layout();
		}
	}

	@SafeVarargs
	public final void setAnimations(Animation<TextureRegion>... animationList)
	{
		// Same rules as setAnimation; a null or empty list skips layout.
		animationCounter = 0;
		animations.clear();

		if (animationList != null && animationList.length > 0) {
			animations.addAll(animationList);
			layout();
		}
	}

	public void setAnimations(Array<Animation<TextureRegion>> animationList)
	{
		animationCounter = 0;
		animations.clear();

		if (animationList != null && animationList.size > 0) {
			animations.addAll(animationList);
			layout();
		}
	}

	public void setListener(AnimationListener listener)
	{
		this.listener = listener;
	}

	public void setResetDelay(float resetDelay)
	{
		this.resetDelay = resetDelay;
	}

	/**
	 * The next draw applies any change; a time beyond the end moves at most one animation ahead
	 * per draw.
	 */
	public void setStateTime(float stateTime)
	{
		this.stateTime = stateTime;
	}

	/**
	 * Calls no listener; afterwards isFinished reports true.
	 */
	public void stop()
	{
		running = false;
		stateTime = 0.0f;
		frameIndex = 0;
		completed = false;
		animationCounter = 0;
	}
}
