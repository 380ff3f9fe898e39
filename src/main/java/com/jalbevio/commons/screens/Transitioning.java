/*
 * Screen lifecycle callbacks, including hooks called before and after showing and hiding.
 */
package com.jalbevio.commons.screens;

public interface Transitioning {
	void pause();
	void resume();
	void hide();
	void show();
	void willShow();
	void willHide();
	void didShow();
	void didHide();
}
