package com.jalbevio.commons.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Implementations must run onFinish when the animation ends. none runs it at once.
 */
public abstract class Transition {

	protected abstract void transition(AbstractScreen from, AbstractScreen to, float duration, Runnable onFinish, boolean reverse);
	protected void reset(AbstractScreen from, AbstractScreen to, boolean reverse) {
		// Clears pending actions and puts both roots back at the origin with color Color.WHITE. This
		// way an interrupted or replayed transition starts from the same place.
		from.stage.getRoot().clearActions();
		from.stage.getRoot().setPosition(0, 0);
		from.stage.getRoot().setColor(Color.WHITE);
		to.stage.getRoot().clearActions();
		to.stage.getRoot().setPosition(0, 0);
		to.stage.getRoot().setColor(Color.WHITE);
	}

	public static Transition none = new Transition() {
		@Override
		protected void transition(AbstractScreen from, AbstractScreen to, float duration, Runnable onFinish, boolean reverse) {
			onFinish.run();
		}
	};

	public static Transition fade = new Transition() {
		@Override
		protected void transition(AbstractScreen from, AbstractScreen to, float duration, Runnable onFinish, boolean reverse) {
			// Only the old screen fades. Its color is reset after onFinish so it shows normally
			// next time.
			from.stage.addAction(Actions.sequence(Actions.fadeOut(duration), Actions.run(onFinish), Actions.color(Color.WHITE)));
		}
	};

	public static Transition swipeLeft = new Swipe(Direction.Left);
	public static Transition swipeRight = new Swipe(Direction.Right);
	public static Transition swipeUp = new Swipe(Direction.Up);
	public static Transition swipeDown = new Swipe(Direction.Down);
	public static Transition slideLeft = new Slide(Direction.Left);
	public static Transition slideRight = new Slide(Direction.Right);
	public static Transition slideUp = new Slide(Direction.Up);
	public static Transition slideDown = new Slide(Direction.Down);

	/**
	 * Direction the outgoing screen moves. A reverse transition negates it.
	 */
	enum Direction {
		Left,
		Right,
		Up,
		Down,
	}

	/**
	 * Moves only the old screen away. The new screen is never moved here.
	 */
	public static class Slide extends Transition {
		Direction direction;

		Slide(Direction direction) {
			this.direction = direction;
		}

		@Override
		protected void transition(final AbstractScreen from, AbstractScreen to, float duration, Runnable onFinish, boolean reverse) {
			float x = 0;
			float y = 0;
			switch (direction) {
				case Down:
					x = 0;
					y = -from.stage.getHeight();
					break;
				case Left:
					x = -from.stage.getWidth();
					y = 0;
					break;
				case Right:
					x = from.stage.getWidth();
					y = 0;
					break;
				case Up:
					x = 0;
					y = from.stage.getHeight();
					break;
			}

			// Reversing flips the target. For example, Left with getWidth() = 480 ends at x = -480, or at
			// +480 when reversed.
			if(reverse) {
				x = -x;
				y = -y;
			}

			//Now slide the old screen out in the selected direction
			from.stage.addAction(Actions.sequence(Actions.moveTo(x, y, duration, Interpolation.linear), Actions.run(onFinish)));
		}
	}

	/**
	 * Both screens move. The new one starts one stage length away on the side opposite the direction
	 * and moves to the origin, while the old one moves off in the direction.
	 */
	public static class Swipe extends Transition {

		Direction direction;

		Swipe(Direction direction) {
			this.direction = direction;
		}

		@Override
		protected void reset(AbstractScreen from, AbstractScreen to, boolean reverse) {
			super.reset(from, to, reverse);
			float x = 0;
			float y = 0;
			switch(direction) {
				// Example: Left with getWidth() = 480 starts the new screen at x = 480. transition then sends
				// the old one to x = -480. reset must run before transition, or the new screen starts
				// wherever it was.
				case Left: x = to.stage.getWidth(); y = 0; break;
				case Right: x = -to.stage.getWidth(); y = 0; break;
				case Up: x = 0; y = -to.stage.getHeight(); break;
				case Down: x = 0; y = to.stage.getHeight(); break;
			}

			if(reverse) {
				x = -x;
				y = -y;
			}

			to.stage.getRoot().setPosition(x, y);
		}

		@Override
		protected void transition(final AbstractScreen from, AbstractScreen to, float duration, Runnable onFinish, boolean reverse) {
			to.stage.addAction(Actions.sequence(Actions.moveTo(0, 0, duration, Interpolation.exp10Out)));
			float x = 0;
			float y = 0;
			switch(direction) {
				case Left: x = -to.stage.getWidth(); y = 0; break;
				case Right: x = to.stage.getWidth(); y = 0; break;
				case Up: x = 0; y = to.stage.getHeight(); break;
				case Down: x = 0; y = -to.stage.getHeight(); break;
			}

			if(reverse) {
				x = -x;
				y = -y;
			}

			from.stage.addAction(Actions.sequence(Actions.moveTo(x, y, duration, Interpolation.exp10Out), Actions.run(onFinish)));
		}
	}
}
