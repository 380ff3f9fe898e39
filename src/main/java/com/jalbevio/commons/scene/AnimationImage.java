package com.jalbevio.commons.scene;

import c2.m_2;

import com.badlogic.gdx.graphics.g2d.h_2;
import com.badlogic.gdx.scenes.scene2d.utils.f_2;
import com.badlogic.gdx.utils.a_2;

import n1.b_2;

/**
 * Draws frames from the animations in `animations`, advancing to the next one when each
 * non-looping animation ends. With no animations it draws like a plain Image.
 */
public class AnimationImage extends Image
{
	public interface AnimationListener
	{
		void didStart(n1.a_2<h_2> animation);
		void didEnd(n1.a_2<h_2> animation);
		void didFinish();
	}

	private final a_2<n1.a_2<h_2>> animations = new a_2<>();
	private int animationCounter;
	private float stateTime;
	private int state;
	private boolean running;
	private boolean completed;
	private float resetDelay;
	private AnimationListener listener;

	public AnimationImage()
	{
	}

	public AnimationImage(n1.a_2<h_2> animation)
	{
		animations.a(animation);
	}

	public AnimationImage(a_2<n1.a_2<h_2>> animationList)
	{
		animations.b(animationList);
	}

	@SafeVarargs
	public AnimationImage(n1.a_2<h_2>... animationList)
	{
		animations.g(animationList);
	}

	private n1.a_2<h_2> getCurrentAnimation()
	{
		// Returns null once animationCounter is at or beyond animations.c, for example after
		// play(index) with an index that is too large. Callers must handle null.
		return animations.c <= animationCounter ? null : animations.get(animationCounter);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		if (running) {
			// stateTime only advances while running, so pause() freezes the frame that draw picks.
			stateTime += delta;
		}
	}

	@Override
	public void draw(b_2 batch, float parentAlpha)
	{
		if (animations.c != 0) {
			float x = getX();
			float y = getY();
			float rotation = getRotation();
			float scaleX = getScaleX();
			float scaleY = getScaleY();

			n1.a_2<h_2> animation = getCurrentAnimation();

			if (animation != null) {
				float duration = animation.a();

				// The end-of-animation handling runs before the frame index is computed, so the
				// frame comes from the reset stateTime or the next animation.
				if (stateTime >= duration) {
					n1.a_2.b_2 type = animation.e();

					// Looping restarts at time 0 and fires no listener callbacks.
					if (type == n1.a_2.b_2.LOOP) {
						stateTime = 0.0f;
						state = 0;
					} else if (animationCounter >= animations.c - 1) {
						if (!completed && listener != null) {
							listener.didFinish();
						}

						completed = true;

						if (stateTime >= duration + resetDelay) {
							stop();
						}
					} else {
						if (listener != null) {
							// didEnd gets the animation that just ended, before the counter moves
							// on.
							listener.didEnd(getCurrentAnimation());
						}

						animationCounter++;
						stateTime = 0.0f;
						state = 0;
						animation = getCurrentAnimation();
						// layout() runs again so imageWidth and imageHeight follow the new current
						// animation.
						layout();

						if (listener != null) {
							listener.didStart(animation);
						}
					}
				}

				state = animation.c(stateTime);
				h_2 frame = animation.d()[state];
				batch.m(getColor());

				// Unscaled and unrotated images take the simpler draw call.
				if (scaleX == 1.0f && scaleY == 1.0f && rotation == 0.0f) {
					batch.e(frame, x + imageX, y + imageY, imageWidth, imageHeight);
				} else {
					batch.q(frame, x + imageX, y + imageY, getOriginX() - imageX,
							getOriginY() - imageY, imageWidth, imageHeight, scaleX, scaleY,
							rotation);
				}
			}
		} else {
			super.draw(batch, parentAlpha);
		}
	}

	public n1.a_2<h_2> getAnimation()
	{
		return getCurrentAnimation();
	}

	@Override
	public float getAutoHeight(float width)
	{
		n1.a_2<h_2> animation = getCurrentAnimation();
		float height;

		// Keeps the proportions of the first frame. With width 100, c() 50 and b() 25, the height
		// is 50.
		if (animation != null && animation.d().length > 0) {
			h_2 region = animation.b(0.0f);
			height = width / region.c() * region.b();
		} else {
			f_2 drawable = this.drawable;

			if (drawable == null) {
				// With neither frames nor a drawable, the size is square.
				return width;
			}

			height = width / drawable.getMinWidth() * drawable.getMinHeight();
		}

		return height;
	}

	@Override
	public float getAutoWidth(float height)
	{
		n1.a_2<h_2> animation = getCurrentAnimation();
		float width;

		if (animation != null && animation.d().length > 0) {
			h_2 region = animation.b(0.0f);
			width = height / region.b() * region.c();
		} else {
			f_2 drawable = this.drawable;

			if (drawable == null) {
				return height;
			}

			width = height / drawable.getMinHeight() * drawable.getMinWidth();
		}

		return width;
	}

	public float getDuration()
	{
		return getCurrentAnimation() != null ? getCurrentAnimation().a() : 0.0f;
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
		return animations.c > 0;
	}

	public boolean isFinished()
	{
		// Also true before any play and after stop(), because both leave stateTime and state at 0.
		// Always false with no animations.
		return animations.c != 0 && (completed || (stateTime == 0.0f && state == 0));
	}

	@Override
	public void layout()
	{
		n1.a_2<h_2> animation = getCurrentAnimation();
		float regionWidth, regionHeight;

		if (animation != null && animation.d().length > 0) {
			regionWidth = animation.b(0.0f).c();
			regionHeight = animation.b(0.0f).b();
		} else {
			regionWidth = drawable.getMinWidth();
			regionHeight = drawable.getMinHeight();
		}

		float width = getWidth();
		float height = getHeight();

		m_2 size = scaling.a(regionWidth, regionHeight, width, height);
		imageWidth = size.b;
		imageHeight = size.c;
		// If both horizontal bits are set, left wins. If both vertical bits are set, top wins.
		// With neither bit set, the image is centred.
		int align = this.align;

		// Alignment bits: 8 = left, 16 = right, 2 = top, 4 = bottom
		if ((align & 8) != 0)
			imageX = 0.0f;
		else if ((align & 0x10) != 0)
			imageX = width - imageWidth;
		else
			imageX = (width - imageWidth) / 2.0f;

		if ((align & 2) != 0)
			imageY = height - imageHeight;
		else if ((align & 4) != 0)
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

	/**
	 * index is not range-checked. An out-of-range index makes the current animation null, so draw
	 * shows nothing and didStart receives null.
	 */
	public void play(int index)
	{
		running = true;
		stateTime = 0.0f;
		state = 0;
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

		animations.clear();
		stop();
		// stop() leaves resetDelay alone, so it is cleared here.
		resetDelay = 0f;
	}

	public void resume()
	{
		running = true;
	}

	public void setAnimation(n1.a_2<h_2> animation)
	{
		// Only the counter is reset. stateTime, running and completed keep their values. A null
		// animation leaves the list empty, so draw falls back to Image.
		animationCounter = 0;
		animations.clear();

		if (animation != null) {
			animations.a(animation);
			layout();
		}
	}

	@SafeVarargs
	public final void setAnimations(n1.a_2<h_2>... animationList)
	{
		animationCounter = 0;
		animations.clear();

		if (animationList != null && animationList.length > 0) {
			animations.g(animationList);
			layout();
		}
	}

	public void setAnimations(a_2<n1.a_2<h_2>> animationList)
	{
		animationCounter = 0;
		animations.clear();

		if (animationList != null && animationList.c > 0) {
			animations.b(animationList);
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

	public void setStateTime(float stateTime)
	{
		this.stateTime = stateTime;
	}

	public void stop()
	{
		running = false;
		stateTime = 0.0f;
		state = 0;
		completed = false;
		animationCounter = 0;
	}
}
