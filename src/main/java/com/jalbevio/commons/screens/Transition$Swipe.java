package com.jalbevio.commons.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Both screens move. The new one starts one stage length away on the side opposite the direction
 * and moves to the origin, while the old one moves off in the direction.
 */
public class Transition$Swipe extends Transition {

	Transition$Direction direction;

	Transition$Swipe(Transition$Direction direction) {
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
