package com.jalbevio.commons.screens;

import com.badlogic.gdx.graphics.Color;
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

	public static Transition swipeLeft = new Transition$Swipe(Transition$Direction.Left);
	public static Transition swipeRight = new Transition$Swipe(Transition$Direction.Right);
	public static Transition swipeUp = new Transition$Swipe(Transition$Direction.Up);
	public static Transition swipeDown = new Transition$Swipe(Transition$Direction.Down);
	public static Transition slideLeft = new Transition$Slide(Transition$Direction.Left);
	public static Transition slideRight = new Transition$Slide(Transition$Direction.Right);
	public static Transition slideUp = new Transition$Slide(Transition$Direction.Up);
	public static Transition slideDown = new Transition$Slide(Transition$Direction.Down);
}
