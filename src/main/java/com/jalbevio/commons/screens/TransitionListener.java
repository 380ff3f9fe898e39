package com.jalbevio.commons.screens;

/**
 * reverse is true for pops made without an explicit transition, matching ScreenManager.
 */
public interface TransitionListener {
	/**
	 * Notify's all listeners of a transition event.
	 *
	 * @param fromScreen      Old screen
	 * @param toScreen        New screen
	 * @param transitionType  Transition reference
	 * @param duration        Duration of the transition
	 * @param reverse         Whether or not we should treat this transition as a pop screen
	 */
	void onTransition(AbstractScreen fromScreen, AbstractScreen toScreen, Transition transitionType, float duration, boolean reverse);
}
