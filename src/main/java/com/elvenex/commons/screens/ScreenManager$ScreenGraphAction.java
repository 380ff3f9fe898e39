package com.elvenex.commons.screens;

/**
 * One stack entry: the screen and the transition that reached it, replayed reversed when popped
 * without a transition.
 */
public class ScreenManager$ScreenGraphAction {
	public AbstractScreen screen;
	public Transition transition;

	public ScreenManager$ScreenGraphAction(AbstractScreen screen, Transition transition) {
		this.screen = screen;
		this.transition = transition;
	}

	/**
	 * Looks the screen up at construction time. It does not register it.
	 */
	public ScreenManager$ScreenGraphAction(Class<? extends AbstractScreen> screenClass, Transition transition) {
		this.screen = ScreenManager.getInstance().getScreen(screenClass);
		this.transition = transition;
	}
}
