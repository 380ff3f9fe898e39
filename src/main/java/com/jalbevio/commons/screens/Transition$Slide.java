package com.jalbevio.commons.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Moves only the old screen away. The new screen is never moved here.
 */
public class Transition$Slide extends Transition {
	Transition$Direction direction;

	Transition$Slide(Transition$Direction direction) {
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
